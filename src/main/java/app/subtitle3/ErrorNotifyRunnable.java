package app.subtitle3;

import java.util.Objects;

/**
 * Task run when the subtitles fail to load.
 *
 */
public final class ErrorNotifyRunnable implements Runnable {
    // Fields.
    public final int mType;
    /**
     * Must be a SubtitleListCallback; run casts it and fails otherwise.
     */
    public final SubtitleParser.SubtitleLoadListener mListener;
    public final Exception mException;

    /**
     * Construct a new {@link ErrorNotifyRunnable} object.
     * @param aListener The listener.
     * @param aException The failure.
     * @param aType The task type.
     */
    public ErrorNotifyRunnable(final SubtitleParser.SubtitleLoadListener aListener, final Exception aException, final int aType) {
        super();
        this.mType = aType;
        this.mListener = aListener;
        this.mException = aException;
    }

    @Override
    public final void run() {
        // Both branches do the same thing; the type only marks whether the failure came from a
        // file load (0) or a URL load (1).
        switch (this.mType) {
            case 0: {
                SubtitleParser.SubtitleLoadListener listener = this.mListener;
                Throwable error = this.mException;
                // A null or wrongly typed listener throws here, on the executor thread.
                Objects.requireNonNull((SubtitleListCallback) listener);
                error.getMessage();
                return;
            }
            default: {
                SubtitleParser.SubtitleLoadListener listener = this.mListener;
                Throwable error = this.mException;
                Objects.requireNonNull((SubtitleListCallback) listener);
                error.getMessage();
                return;
            }
        }
    }
}
