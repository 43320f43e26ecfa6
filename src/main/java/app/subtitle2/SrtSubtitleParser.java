/*
 * Turns a SubRip byte buffer into matching lists of cue times in microseconds and cues, then hands
 * both to a CueTrack. decode looks for a numeric index line, matches the line after it against
 * TIMECODE_PATTERN, and converts the time fields through parseTimestamp. It then collects text
 * lines in textBuffer up to a blank line and renders them as HTML. The two lists grow together,
 * one entry each for a start and one each for an end, so their lengths always match.
 */
package app.subtitle2;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import media.cue.CueTrack;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.Subtitle;

import com.google.android.exoplayer2.util.LongArray;

import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * Decodes SubRip text into a CueTrack. Each matched timecode adds a start time and a cue, and
 * adds an end time plus a null cue only when the end timecode is present.
 */
public final class SrtSubtitleParser extends SimpleSubtitleDecoder {
    /**
     * Group 1 holds the whole start timecode, with hours, minutes, seconds and milliseconds in
     * groups 2 to 5. Group 6 holds the optional end timecode, with its parts in groups 7 to 10.
     */
    public static final Pattern TIMECODE_PATTERN = Pattern.compile("\\s*((?:(\\d+):)?(\\d+):(\\d+),(\\d+))\\s*-->\\s*((?:(\\d+):)?(\\d+):(\\d+),(\\d+))?\\s*");
    /**
     * Shared across cues and calls; decode clears it before collecting each cue's text.
     */
    public final StringBuilder textBuffer = new StringBuilder();

    public SrtSubtitleParser() {
        super("SrtSubtitleParser");
    }

    /**
     * Adds the fields at group+1 to group+4 as milliseconds and then scales the sum to
     * microseconds. For 01:02:03,004 that gives 3,723,004 ms, returned as 3,723,004,000.
     */
    public static long parseTimestamp(Matcher matcher, int group) {
        // The hours field is optional in the timecode pattern.
        String hoursGroup = matcher.group(group + 1);
        long hours = hoursGroup != null ? Long.parseLong(hoursGroup) * 60 * 60 * 1000 : 0;
        long minutes = hours + (Long.parseLong(matcher.group(group + 2)) * 60 * 1000);
        long seconds = minutes + (Long.parseLong(matcher.group(group + 3)) * 1000);
        return (seconds + Long.parseLong(matcher.group(group + 4))) * 1000;
    }

    @Override
    public final Subtitle decode(byte[] bytes, int length, boolean reset) {
        String line;
        boolean haveEndTimecode;
        String line2;
        ArrayList cues = new ArrayList();
        LongArray cueTimesUs = new LongArray(2);
        ParsableByteArray subripData = new ParsableByteArray(bytes, length);
        while (true) {
            String line3 = subripData.readLine();
            if (line3 == null) {
                break;
            }
            // Blank lines between cues are skipped. A non-blank line that is not an integer index
            // is dropped by the catch below, so stray text never starts a cue.
            if (line3.length() != 0) {
                try {
                    Integer.parseInt(line3);
                    line = subripData.readLine();
                } catch (NumberFormatException e) {
                    continue;
                }
                // An index on the last line of the data ends decoding without adding a cue.
                if (line == null) {
                    break;
                }
                Matcher matcher = TIMECODE_PATTERN.matcher(line);
                if (matcher.matches()) {
                    cueTimesUs.add(parseTimestamp(matcher, 1));
                    if (TextUtils.isEmpty(matcher.group(6))) {
                        haveEndTimecode = false;
                    } else {
                        cueTimesUs.add(parseTimestamp(matcher, 6));
                        haveEndTimecode = true;
                    }
                    this.textBuffer.setLength(0);
                    // The cue text runs until the next empty line.
                    while (true) {
                        // isEmpty also treats the null returned at the end of the data as a
                        // terminator, so the last cue needs no trailing blank line.
                        line2 = subripData.readLine();
                        if (TextUtils.isEmpty(line2)) {
                            break;
                        }
                        if (this.textBuffer.length() > 0) {
                            // Lines are joined with <br> because Html.fromHtml treats raw newlines
                            // as plain whitespace.
                            this.textBuffer.append("<br>");
                        }
                        this.textBuffer.append(line2.trim());
                    }
                    Spanned text = Html.fromHtml(this.textBuffer.toString());
                    cues.add(new Cue(text, null, Float.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Float.MIN_VALUE, Integer.MIN_VALUE, Float.MIN_VALUE));
                    // A null cue clears the text at the end timecode.
                    if (haveEndTimecode) {
                        cues.add(null);
                    }
                }
            }
        }
        Cue[] cuesArray = new Cue[cues.size()];
        cues.toArray(cuesArray);
        long[] cueTimesUsArray = cueTimesUs.toArray();
        return new CueTrack(cuesArray, cueTimesUsArray, 1);
    }
}
