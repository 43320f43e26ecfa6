package app.subtitle3;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import events.EventBus;
import model.SubtitleCue;

/**
 * Task for loading subtitles file.
 *
 */
public final class FileLoadTask implements Runnable {
    // Fields.
    public final String mPath;
    /**
     * Always null here, so translateSubtitles returns the cues untranslated.
     */
    public final String mLang;
    public final SubtitleParser.SubtitleLoadListener mListener;

    /**
     * Construct a new {@link FileLoadTask} object.
     * @param aPath The file path.
     * @param aListener the listener.
     */
    public FileLoadTask(final String aPath, final SubtitleParser.SubtitleLoadListener aListener) {
        super();
        this.mPath = aPath;
        this.mLang = null;
        this.mListener = aListener;
    }

    @Override
    public final void run() {
        File file = null;
        String filename = this.mPath;
        String lang = this.mLang;
        SubtitleParser.SubtitleLoadListener listener = this.mListener;
        TreeMap result = null;
        List<SubtitleCue> subs = null;

        try {
            // Initializing the local objects.
            file = new File(filename);

            // Getting the subtitle cues.
            result = SubtitleParser.parseSubtitle(new FileInputStream(file), file.getPath()).cues;

            // Translating the subtitles.
            subs = SubtitleParser.translateSubtitles(lang, result == null ? null : new ArrayList<SubtitleCue>(result.values()));

            // Posting the result to the listener.
            if (listener != null) {
                // Results come back as type 0, which separates file loads from URL loads.
                SubtitleLoadTask task = new SubtitleLoadTask(listener, subs, 0);
                ((EventBus) EventBus.getInstance()).executor.execute(task);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Posting the error result.
            if (listener != null) {
                ErrorNotifyRunnable task = new ErrorNotifyRunnable(listener, e, 0);
                ((EventBus) EventBus.getInstance()).executor.execute(task);
            }
        }
    }

}
