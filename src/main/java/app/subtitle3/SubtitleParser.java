package app.subtitle3;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseIntArray;

import com.googletranslationer.db.GoogleTranslationer;
import com.googletranslationer.db.cls.TranslationDBMgr;
import com.googletranslationer.db.datas.TranslationEntry;

import errors.SubtitleFormatException;
import formats.FormatParser;
import model.SubtitleCue;
import model.SubtitleFile;
import org.greenrobot.greendao.query.Query;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * A utility class used for parsing and translating subtitles.
 */
public final class SubtitleParser {
    // Constants.
    public final static int FORMAT_DEFAULT = 0;

    // Static fields.
    public static SubtitleFile parseSubtitle(final InputStream aInput, final String aSrc) throws IOException, SubtitleFormatException {
        // Only the text after the last slash and last dot counts. For "/a/b.en.SRT" the extension
        // is ".SRT", which matches case-insensitively. A name with no dot falls through to the srt
        // parser.
        SubtitleFile subFile = null;
        String filename = null;
        String ext = null;
        int dot = 0;

        // Extracting the filename and the extension.
        filename = aSrc.substring(aSrc.lastIndexOf("/") + 1);
        dot = filename.lastIndexOf(".");
        ext = dot < 0 ? "" : filename.substring(dot);

        // Validating proper subtitle parser according to the extension.
        if (".srt".equalsIgnoreCase(ext)) {
            subFile = new FormatParser(15).parse(filename, aInput);
        } else if (".ass".equalsIgnoreCase(ext)) {
            subFile = new FormatParser(14).parse(filename, aInput);
        } else if (".stl".equalsIgnoreCase(ext)) {
            subFile = new FormatParser(16).parse(filename, aInput);
        } else if (".ttml".equalsIgnoreCase(ext)) {
            // Same parser as for .stl files.
            subFile = new FormatParser(16).parse(filename, aInput);
        } else {
            // Defaulting to the .srt parser.
            subFile = new FormatParser(15).parse(filename, aInput);
        }

        return subFile;
    }

    /**
     * Translate the subtitle cues to a specific language, using cached translations where available
     * and the Google translation service otherwise.
     * @param aLang The target language.
     * @param aSubtitles The original subtitles.
     * @return The same list with the translated texts.
     */
    public static List<SubtitleCue> translateSubtitles(final String aLang, final List<SubtitleCue> aSubtitles) {
        // The cues are edited in place and the same list is returned. An empty language, null or
        // empty list comes back unchanged.
        Query<TranslationEntry> query = null;
        List<SubtitleCue> subs = aSubtitles;
        StringBuilder sb = new StringBuilder();

        // Validating the method parameters.
        if (!TextUtils.isEmpty(aLang) && aSubtitles != null && !aSubtitles.isEmpty()) {
            // Fetching the translation entry query builder.
            query = TranslationDBMgr.Ins().getTranslationEntryQuery("", "");

            // Building the strings need for fetching the translation.
            ArrayMap<String, String> entries = new ArrayMap<>();
            SparseIntArray indexes = new SparseIntArray();
            Map<String, String> result = null;
            TranslationEntry entry = null;
            SubtitleCue sub = null;
            String text = null;
            int i = 0;
            // Texts are batched in groups of at least 1500 characters, one per line. Any tail
            // under the limit is left in the buffer and carried into the second loop.
            for (i = 0; i < subs.size(); i++) {
                // Check the length of the group.
                if (sb.length() >= 1500) {
                    // Requesting the translation for the text set.
                    result = GoogleTranslationer.Ins().translation(sb.toString(), "", aLang, "\n");

                    // Collect the translated strings.
                    if (result != null) {
                        entries.putAll(result);
                    }

                    // Clear the buffer.
                    sb.setLength(0x0);
                }

                // Append the string to the buffer.
                sb.append(subs.get(i).text).append("\n");
            }

            // A cache hit replaces the text at once. A miss records the cue index in order and
            // queues its text for the service.
            for (i = 0; i < subs.size(); i++) {
                // Check the length of the group.
                if (sb.length() >= 1500) {
                    // Requesting the translation for the text set.
                    result = GoogleTranslationer.Ins().translation(sb.toString(), "", aLang, "\n");

                    // Collect the translated strings.
                    if (result != null) {
                        entries.putAll(result);
                    }

                    // Clear the buffer.
                    sb.setLength(0x0);
                }

                sub = subs.get(i);
                text = sub.text;
                if (!TextUtils.isEmpty(text)) {
                    // Querying the cache.
                    query.setParameter(0, text);
                    query.setParameter(1, aLang);
                    entry = query.unique();

                    // Check if we need to request the web service.
                    if (entry == null) {
                        // Recording the index.
                        indexes.put(indexes.size(), i);

                        // Appending the text buffer.
                        sb.append(text).append("\n");
                    } else {
                        // Translation is already done, so replacing the subtitle content with it.
                        sub.text = entry.getTranslationText();
                    }
                }
            }

            // Requesting the translation for the remaining texts.
            if (sb.length() > 0) {
                result = GoogleTranslationer.Ins().translation(sb.toString(), "", aLang, "\n");

                // Collect the translated strings.
                if (result != null) {
                    entries.putAll(result);
                }

                // Clear the buffer.
                sb.setLength(0x0);
            }

            // Updating the translation result.
            if (!entries.isEmpty()) {
                // Web results are matched by original text, so identical lines share one
                // translation. A missing or empty translation keeps the original text.
                SubtitleCue subx = null;
                String translation = null;
                for (i = 0; i < indexes.size(); i++) {
                    // Get the original content index.
                    subx = subs.get(indexes.get(i));

                    // Fetching the translation result.
                    translation = entries.get(subx.text);

                    // Modifying the text content.
                    if (!TextUtils.isEmpty(translation)) {
                        subx.text = translation;
                    }
                }
            }
        }

        return subs;
    }

    /**
     * A listener for subtitle loading results.
     *
     */
    public static interface SubtitleLoadListener {

    }
}
