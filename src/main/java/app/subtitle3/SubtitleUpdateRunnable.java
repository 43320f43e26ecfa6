package app.subtitle3;

import com.models.vod.views.subtitle.widget.SimpleSubtitleView;

import model.SubtitleCue;

/**
 * Task for updating the subtitle view.
 *
 */
public final class SubtitleUpdateRunnable implements Runnable {
    // Fields.
    public SubtitleCue mCue;
    /**
     * Run casts the listener to SimpleSubtitleView, so any other listener type throws.
     */
    public SubtitleCallbacks.OnSubtitleChangeListener mListener;

    /**
     * Construct a new {@link SubtitleUpdateRunnable} object.
     * @param aListener The {@link SubtitleCallbacks.OnSubtitleChangeListener}.
     */
    public SubtitleUpdateRunnable(final SubtitleCallbacks.OnSubtitleChangeListener aListener) {
        super();
        this.mListener = aListener;
    }

    /**
     * The cue may still be null when this runs and is passed on as is.
     */
    @Override
    public final void run() {
        // Validate the listener and show the cue on the subtitle view.
        if (this.mListener != null) {
            ((SimpleSubtitleView) this.mListener).showSubtitle(this.mCue);
        }
    }
}
