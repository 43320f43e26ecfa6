package app.subtitle3;

/**
 * An interface used to attach listeners, like subtitle change.
 *
 */
public interface SubtitleCallbacks {
    /**
     * A listener used to notify the subtitle information is ready for use.
     *
     */
    public static interface OnSubtitlePreparedListener {}

    /**
     * A listener used to notify the subtitle has changed.
     *
     */
    public static interface OnSubtitleChangeListener {

    }

    /**
     * Set the subtitle prepared listener.
     * @param aListener The {@link OnSubtitlePreparedListener}.
     */
    public void setOnSubtitlePreparedListener(OnSubtitlePreparedListener aListener);

    /**
     * Set the subtitle changed listener.
     * @param aListener The {@link OnSubtitleChangeListener}.
     */
    public void setOnSubtitleChangeListener(OnSubtitleChangeListener aListener);
}
