package app.subtitle3;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import events.EventBus;

/**
 * Task that either hands loaded subtitles to the listener (types 0 and 1)
 * or loads subtitles from a URL (type 2).
 *
 */
public final class SubtitleLoadTask implements Runnable {
    // Fields.
    public final int mType;
    /**
     * A List of cues for types 0 and 1, a URL String for type 2; run casts by type, so the two
     * must match.
     */
    public final Object mData;
    public final SubtitleParser.SubtitleLoadListener mListener;

    /**
     * Construct a new {@link SubtitleLoadTask} object.
     * @param aListener The listener.
     * @param aSubtitles The subtitles.
     * @param aType The task type.
     */
    public SubtitleLoadTask(final SubtitleParser.SubtitleLoadListener aListener, final List aSubtitles, final int aType) {
        super();
        this.mType = aType;
        this.mListener = aListener;
        this.mData = aSubtitles;
    }

    /**
     * Construct a new {@link SubtitleLoadTask} object that loads subtitles from a URL.
     * @param aUrl The subtitle URL.
     * @param aListener The listener.
     */
    public SubtitleLoadTask(final String aUrl, final SubtitleParser.SubtitleLoadListener aListener) {
        super();
        // Type 2 fetches over the network, so it must run off the main thread.
        this.mType = 2;
        this.mData = aUrl;
        this.mListener = aListener;
    }

    @Override
    public final void run() {
        switch (this.mType) {
            case 0: {
                SubtitleParser.SubtitleLoadListener listener = this.mListener;
                List subs = (List) this.mData;
                ((SubtitleListCallback) listener).onSubtitlesLoaded(subs);
                return;
            }
            case 1: {
                SubtitleParser.SubtitleLoadListener listener = this.mListener;
                List subs = (List) this.mData;
                ((SubtitleListCallback) listener).onSubtitlesLoaded(subs);
                return;
            }
            default: {
                String address = (String) this.mData;
                SubtitleParser.SubtitleLoadListener listener = this.mListener;
                try {
                    URL url = new URL(address);
                    TreeMap result = SubtitleParser.parseSubtitle(url.openStream(), url.getPath()).cues;
                    // The cue map's values come out in key order, so the list keeps that order.
                    ArrayList subs = result == null ? null : new ArrayList<>(result.values());

                    // Posting the result to the listener.
                    if (listener != null) {
                        // The parsed cues are handed back as a type 1 task so that onSubtitlesLoaded runs
                        // on the event bus executor.
                        SubtitleLoadTask task = new SubtitleLoadTask(listener, subs, 1);
                        ((EventBus) EventBus.getInstance()).executor.execute(task);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // Posting the error result.
                    if (listener != null) {
                        // Any failure, including a bad URL or a parse error, is reported as type
                        // 1.
                        ErrorNotifyRunnable task = new ErrorNotifyRunnable(listener, e, 1);
                        ((EventBus) EventBus.getInstance()).executor.execute(task);
                    }
                }
                return;
            }
        }
    }
}
