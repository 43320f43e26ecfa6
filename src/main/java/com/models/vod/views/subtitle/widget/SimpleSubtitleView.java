/*
 * A TextView that displays subtitle cues held by a SubtitlePresenter, which every constructor
 * creates and registers this view with as both prepared and change listener. loadSubtitle tears
 * down the presenter's worker HandlerThread and handler and starts fresh ones. It then either
 * reuses cues from the presenter's cache, keyed by path, or hands a file or HTTP(S) load task to
 * the EventBus I/O executor with a SubtitleListCallback. scheduleRefresh restarts a delayed tick
 * message on the worker handler, and showSubtitle renders a cue as HTML, showing the backup
 * background only while text is visible. release, also run on detach, stops the thread and clears
 * the presenter's cue state.
 */
package com.models.vod.views.subtitle.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import model.SubtitleCue;
import app.subtitle3.FileLoadTask;
import app.subtitle3.SubtitleCallbacks;
import app.subtitle3.SubtitleListCallback;
import app.subtitle3.SubtitlePresenter;
import app.subtitle3.SubtitleTickHandler;
import app.subtitle3.SubtitleLoadTask;
import events.EventBus;
import util.StringUtils;

@SuppressLint("AppCompatCustomView")
public class SimpleSubtitleView extends TextView implements
        SubtitleCallbacks, 
        SubtitleCallbacks.OnSubtitleChangeListener, 
        SubtitleCallbacks.OnSubtitlePreparedListener {
    /**
     * Owns the worker thread, its handler, the cue cache and the current cue list; this view reads
     * and resets those fields directly.
     */
    public SubtitlePresenter presenter;
    /**
     * Drawable placed behind non-empty subtitle text; when null, showSubtitle only ever clears the
     * background.
     */
    public Drawable backupBackground;
    /**
     * True while backupBackground is set on the view, so setBackground runs once per run of
     * non-empty cues rather than once per cue.
     */
    public AtomicBoolean backgroundApplied = new AtomicBoolean(false);

    public SimpleSubtitleView(Context context) {
        super(context);
        initController();
    }

    public SimpleSubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initController();
    }

    public SimpleSubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initController();
    }

    /**
     * If backgroundApplied is already true, the new drawable only appears after an empty cue
     * resets the flag.
     */
    public void setBackupBackground(Drawable backupBackground) {
        this.backupBackground = backupBackground;
    }

    /**
     * Called from each constructor, so each instance gets its own presenter that reports back to
     * this view.
     */
    public final void initController() {
        presenter = new SubtitlePresenter();
        presenter.setOnSubtitlePreparedListener(this);
        presenter.setOnSubtitleChangeListener(this);
    }

    public final void showSubtitle(final SubtitleCue subtitleCue) {
        // A null cue is handled the same way as a cue with empty text.
        String content = subtitleCue == null ? "" : subtitleCue.text;
        // Clearing the background and resetting the flag means the next non-empty cue reapplies
        // backupBackground.
        if (TextUtils.isEmpty(content)) {
            setBackground(null);
            setText(content);
            backgroundApplied.set(false);
        } else {
            if (!backgroundApplied.get() && backupBackground != null) {
                setBackground(backupBackground);
                backgroundApplied.set(true);
            }
            // Html.fromHtml turns markup in the cue text, such as <i>, into styled text instead of
            // showing the tags.
            setText(Html.fromHtml(subtitleCue.text));
        }
    }

    /**
     * Resets the presenter before loading, so no cue or pending tick from an earlier source
     * survives into the new one.
     */
    public final void loadSubtitle(String path, String title) {
        SubtitlePresenter presenter = this.presenter;
        HandlerThread workerThread = presenter.workerThread;
        List subtitles = null;
        // Quitting the old thread and clearing its handler's messages first stops ticks queued for
        // the previous source from running against the reset state.
        if (workerThread != null) {
            workerThread.quit();
            presenter.workerThread = null;
        }
        Handler workHandler = presenter.workHandler;
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            presenter.workHandler = null;
        }
        presenter.subtitles = null;
        presenter.currentSubtitle = null;
        presenter.workerThread = new HandlerThread("SubtitleFindThread");
        presenter.workerThread.start();
        // Messages sent to workHandler are processed on SubtitleFindThread by a
        // SubtitleTickHandler bound to the presenter.
        presenter.workHandler = new Handler(presenter.workerThread.getLooper(), new SubtitleTickHandler(presenter));
        // With an empty path the fresh thread keeps running but no cues are loaded and
        // presenter.subtitles stays null.
        if (!TextUtils.isEmpty(path)) {
            String fullPath;
            // The suffix tested here is null, so the cache key is always the path itself.
            if (TextUtils.isEmpty(null)) {
                fullPath = path;
            } else {
                fullPath = StringUtils.combine(path, null);
            }
            HashMap<String, List<SubtitleCue>> cache = presenter.cache;
            String key = fullPath;
            if (key != null) {
                subtitles = cache.get(key);
            }
            // On a cache miss this stores null, and the load task's callback is left to supply the
            // cues.
            presenter.subtitles = subtitles;
            // A non-empty cached list skips loading entirely and goes straight to scheduleRefresh;
            // the cast below requires the prepared listener to be a SimpleSubtitleView.
            if (subtitles != null && !subtitles.isEmpty()) {
                // Already cached: notify the prepared listener directly
                SubtitleCallbacks.OnSubtitlePreparedListener listener = presenter.preparedListener;
                if (listener != null) {
                    List<SubtitleCue> cues = presenter.subtitles;
                    SimpleSubtitleView view = (SimpleSubtitleView) listener;
                    cues.size();
                    view.scheduleRefresh();
                }
            } else {
                // The callback receives the presenter and the same key that was used for the cache
                // lookup.
                SubtitleListCallback callback = new SubtitleListCallback(presenter, fullPath);
                if (!TextUtils.isEmpty(path)) {
                    if (!path.startsWith("http://") && !path.startsWith("https://")) {
                        FileLoadTask task = new FileLoadTask(path, callback);
                        ((EventBus) EventBus.getInstance()).ioExecutor.execute(task);
                    } else {
                        SubtitleLoadTask task = new SubtitleLoadTask(path, callback);
                        ((EventBus) EventBus.getInstance()).ioExecutor.execute(task);
                    }
                }
            }
        }
    }

    /**
     * Does nothing until presenter.player is set and a worker handler exists, for example after
     * release.
     */
    public final void scheduleRefresh() {
        SubtitlePresenter presenter = this.presenter;
        if (presenter.player != null) {
            Handler workHandler = presenter.workHandler;
            if (workHandler != null) {
                // Restart the subtitle refresh tick
                workHandler.removeMessages(2184);
                // Removing first keeps at most one pending message of code 2184, so repeated calls
                // restart the 100 ms delay instead of stacking ticks.
                presenter.workHandler.sendEmptyMessageDelayed(2184, 100L);
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Stops the worker thread before the view leaves the window, so no tick keeps running for
        // a detached view.
        release();
        super.onDetachedFromWindow();
    }

    /**
     * Performs the same teardown as the start of loadSubtitle without starting a new thread; the
     * cache is not touched, so loading the same path later takes the cached branch.
     */
    public final void release() {
        SubtitlePresenter presenter = this.presenter;
        HandlerThread workerThread = presenter.workerThread;
        if (workerThread != null) {
            workerThread.quit();
            presenter.workerThread = null;
        }
        Handler workHandler = presenter.workHandler;
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            presenter.workHandler = null;
        }
        presenter.subtitles = null;
        presenter.currentSubtitle = null;
    }

    @Override
    public void setOnSubtitleChangeListener(SubtitleCallbacks.OnSubtitleChangeListener listener) {
        // Replaces this view as the presenter's change listener.
        presenter.setOnSubtitleChangeListener(listener);
    }

    @Override
    public void setOnSubtitlePreparedListener(SubtitleCallbacks.OnSubtitlePreparedListener listener) {
        // The cached branch of loadSubtitle casts this listener to SimpleSubtitleView, so a
        // listener of another type fails there.
        presenter.setOnSubtitlePreparedListener(listener);
    }
}
