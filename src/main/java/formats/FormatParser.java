/*
 * Turns one subtitle file into a SubtitleFile of timed cues, choosing the reader by the type given
 * at construction. The text formats are read as UTF-8 lines and the binary one as raw bytes. Each
 * reader converts its timings to milliseconds and passes every cue to add, which keys the cue by
 * its start. Any line or block that cannot be read as a cue throws SubtitleFormatException naming
 * the file, so one bad cue rejects the whole file.
 */
package formats;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import errors.SubtitleFormatException;
import model.SubtitleCue;
import model.SubtitleFile;

/**
 * Subtitle file parser for one format: 15 = SubRip (.srt), 14 = SubStation Alpha (.ass/.ssa),
 * 16 = EBU-STL (binary). Cue texts are HTML, lines joined with {@code <br />}.
 */
public class FormatParser {
    public static final int ASS = 14;
    public static final int SRT = 15;
    public static final int STL = 16;

    /**
     * Groups 1 to 4 are the start and 5 to 8 the end, each as hours, minutes, seconds and
     * fraction, with a comma or dot before the fraction. find is used, so text after the end time
     * is allowed.
     */
    private static final Pattern SRT_TIME = Pattern.compile(
            "(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})");
    /**
     * H:MM:SS.cc as in Dialogue lines; matches() requires the whole value to fit.
     */
    private static final Pattern ASS_TIME = Pattern.compile("(\\d+):(\\d{1,2}):(\\d{1,2})[.:](\\d{1,3})");

    public final int type;

    public FormatParser(int type) {
        this.type = type;
    }

    public SubtitleFile parse(String fileName, InputStream in) throws IOException, SubtitleFormatException {
        switch (type) {
            case ASS:
                return parseAss(fileName, readLines(in));
            case STL:
                return parseStl(fileName, readBytes(in));
            default:
                // Any type other than ASS or STL, unknown values included, is read as SubRip.
                return parseSrt(fileName, readLines(in));
        }
    }

    private static SubtitleFile parseSrt(String fileName, List<String> lines) throws SubtitleFormatException {
        SubtitleFile file = new SubtitleFile();
        int i = 0;
        while (i < lines.size()) {
            String line = lines.get(i).trim();
            if (line.isEmpty()) {
                i++;
                continue;
            }
            // The cue number line is optional.
            if (line.matches("\\d+") && i + 1 < lines.size()) {
                // A number on the very last line stays the current line, so the timing check below
                // throws.
                line = lines.get(++i).trim();
            }
            Matcher m = SRT_TIME.matcher(line);
            if (!m.find()) {
                throw new SubtitleFormatException(fileName + ": line " + (i + 1) + ": timing expected");
            }
            StringBuilder text = new StringBuilder();
            // The text runs until the next blank line or the end of the file; a cue with no text
            // lines gets empty text.
            for (i++; i < lines.size() && !lines.get(i).trim().isEmpty(); i++) {
                if (text.length() > 0) {
                    text.append("<br />");
                }
                text.append(lines.get(i).trim());
            }
            // Example: "1", "00:00:01,500 --> 00:00:03,000", "Hello", "World" give a cue from 1500
            // to 3000 ms with the text Hello<br />World.
            add(file, millis(m, 1), millis(m, 5), text.toString());
        }
        return file;
    }

    private static SubtitleFile parseAss(String fileName, List<String> lines) throws SubtitleFormatException {
        SubtitleFile file = new SubtitleFile();
        boolean events = false;
        String[] format = null;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.startsWith("[")) {
                // Every section header turns events on or off, so Format and Dialogue lines count
                // only inside [Events].
                events = line.equalsIgnoreCase("[Events]");
            } else if (events && line.startsWith("Format:")) {
                format = line.substring(7).split(",");
                for (int k = 0; k < format.length; k++) {
                    format[k] = format[k].trim();
                }
            } else if (events && line.startsWith("Dialogue:")) {
                if (format == null) {
                    throw new SubtitleFormatException(fileName + ": line " + (i + 1) + ": no Format line");
                }
                // The text is the last column and keeps its commas.
                String[] values = line.substring(9).split(",", format.length);
                String start = null, end = null, text = null;
                // Fewer values than columns are tolerated, and columns not named Start, End or
                // Text are ignored.
                for (int k = 0; k < format.length && k < values.length; k++) {
                    if ("Start".equalsIgnoreCase(format[k])) {
                        start = values[k].trim();
                    } else if ("End".equalsIgnoreCase(format[k])) {
                        end = values[k].trim();
                    } else if ("Text".equalsIgnoreCase(format[k])) {
                        text = values[k];
                    }
                }
                Matcher ms = start == null ? null : ASS_TIME.matcher(start);
                Matcher me = end == null ? null : ASS_TIME.matcher(end);
                if (ms == null || me == null || text == null || !ms.matches() || !me.matches()) {
                    throw new SubtitleFormatException(fileName + ": line " + (i + 1) + ": bad Dialogue line");
                }
                // Brace override blocks are removed, \N and \n become line breaks, and \h becomes
                // a space. Example: {\i1}Hi\Nthere becomes Hi<br />there.
                text = text.replaceAll("\\{[^}]*\\}", "").replace("\\N", "<br />").replace("\\n", "<br />")
                        .replace("\\h", " ");
                // Both times use group 1: "0:00:01.50" pads its fraction to 500 and gives 1500 ms.
                add(file, millis(ms, 1), millis(me, 1), text);
            }
        }
        // Also thrown when [Events] has no Format line, even for a file with no dialogue.
        if (format == null) {
            throw new SubtitleFormatException(fileName + ": no [Events] section");
        }
        return file;
    }

    private static SubtitleFile parseStl(String fileName, byte[] data) throws SubtitleFormatException {
        // General subtitle information block: 1024 bytes, disk format code at offset 3.
        if (data.length < 1024) {
            throw new SubtitleFormatException(fileName + ": no GSI block");
        }
        // Eight ASCII bytes read from offset 3. Only the two codes below are accepted, and each
        // one fixes the frame rate.
        String dfc = new String(data, 3, 8, StandardCharsets.US_ASCII);
        int fps;
        if ("STL25.01".equals(dfc)) {
            fps = 25;
        } else if ("STL30.01".equals(dfc)) {
            fps = 30;
        } else {
            throw new SubtitleFormatException(fileName + ": unknown disk format code " + dfc);
        }
        SubtitleFile file = new SubtitleFile();
        StringBuilder text = new StringBuilder();
        // Text and timing blocks: 128 bytes each; extension blocks continue the text until 0xFF.
        for (int off = 1024; off + 128 <= data.length; off += 128) {
            // Byte 3 of the block decides what happens to it: 0xFE blocks are skipped, 0xFF closes
            // a cue, and any other value leaves its text to be continued by the next block.
            int ebn = data[off + 3] & 0xFF;
            if (ebn == 0xFE) {
                continue;
            }
            // Text bytes are 16 to 127 of the block. 0x8F ends that block's text and 0x8A adds a
            // line break. Other bytes below 0x20 and those from 0x7F to 0x9F are dropped; the rest
            // are appended as the char with the same value.
            for (int p = off + 16; p < off + 128; p++) {
                int c = data[p] & 0xFF;
                if (c == 0x8F) {
                    break;
                } else if (c == 0x8A) {
                    if (text.length() > 0) {
                        text.append("<br />");
                    }
                } else if ((c >= 0x20 && c < 0x7F) || c >= 0xA0) {
                    text.append((char) c);
                }
            }
            if (ebn == 0xFF) {
                // Timing comes from the closing block: the in-time at byte 5 and the out-time at
                // byte 9, four bytes each.
                add(file, stlMillis(data, off + 5, fps), stlMillis(data, off + 9, fps), text.toString().trim());
                text.setLength(0);
            }
        }
        return file;
    }

    private static long stlMillis(byte[] data, int p, int fps) {
        // Hours, minutes, seconds and frames, with the frames turned into milliseconds at fps.
        // Example: 0, 1, 2, 12 at 25 fps gives 62000 + 480 = 62480 ms.
        return ((data[p] * 60L + data[p + 1]) * 60L + data[p + 2]) * 1000L + data[p + 3] * 1000L / fps;
    }

    /** Hours, minutes, seconds and a fraction of a second from four groups starting at group g. */
    private static long millis(Matcher m, int g) {
        // The fraction is padded on the right to three digits: 5 and 50 both mean 500 ms, and 123
        // stays 123.
        String frac = (m.group(g + 3) + "00").substring(0, 3);
        return ((Long.parseLong(m.group(g)) * 60L + Long.parseLong(m.group(g + 1))) * 60L
                + Long.parseLong(m.group(g + 2))) * 1000L + Long.parseLong(frac);
    }

    private static void add(SubtitleFile file, long start, long end, String text) {
        SubtitleCue cue = new SubtitleCue();
        cue.start = new SubtitleCue.Time(start);
        cue.end = new SubtitleCue.Time(end);
        cue.text = text;
        // The start in ms is the key, and a taken key moves up by one until it is free. Two cues
        // at 1500 ms get keys 1500 and 1501, so neither is lost.
        int key = (int) start;
        while (file.cues.containsKey(key)) {
            key++;
        }
        file.cues.put(key, cue);
    }

    private static List<String> readLines(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        List<String> lines = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            // A byte order mark is stripped from the first line only, so that the first cue or
            // section header is still recognised.
            if (lines.isEmpty() && line.startsWith("\uFEFF")) {
                line = line.substring(1);
            }
            lines.add(line);
        }
        return lines;
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
