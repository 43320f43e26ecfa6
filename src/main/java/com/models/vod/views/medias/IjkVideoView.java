/*
 * Plays a URI with optional request headers through one IjkMediaPlayer, which is rebuilt each time
 * a path is set. prepared records whether the player can take commands. targetPlaying and
 * seekWhenPrepared hold what was asked before that, and the prepared callback applies them in
 * order: page listener, then seek, then start. The SurfaceHolder callbacks attach and detach the
 * display as the surface comes and goes, whether or not a player exists yet. stop, stopPlayback,
 * stopBackgroundPlay and release all end by releasing the player. release also drops the page's
 * listeners.
 */
package com.models.vod.views.medias;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.Map;

import helper.PlayerPrefs;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view over an IjkMediaPlayer drawing into a SurfaceView. A path opens at once; seekTo and
 * start before the player is prepared are kept and applied when it is. Aspect mode 4 shows the
 * picture at 16:9 and 6 at 21:9, centred; any other mode fills the view.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {
    public static final int ASPECT_16_9 = 4;
    public static final int ASPECT_21_9 = 6;

    public PlayerPrefs settings;

    private final SurfaceView surfaceView;
    /**
     * Null until the surface is created and again after it is destroyed; openVideo attaches it
     * only when present.
     */
    private SurfaceHolder surfaceHolder;
    private IjkMediaPlayer mediaPlayer;
    private Uri uri;
    private Map<String, String> headers;
    private boolean prepared;
    /**
     * True once start is called, whether or not the player is ready. It is cleared by pause,
     * completion, an error and stop(true).
     */
    private boolean targetPlaying;
    /**
     * A pending seek in milliseconds. 0 means none, so a seek to 0 requested before preparing is
     * not replayed.
     */
    private int seekWhenPrepared;
    /**
     * Kept so that a speed set before a path is opened is applied to each new player.
     */
    private float speed = 1.0f;
    private int aspectMode;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        settings = new PlayerPrefs(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setVideoPath(String path) {
        uri = Uri.parse(path);
        // A new path starts from the beginning, not at a seek left over from the last one.
        seekWhenPrepared = 0;
        openVideo();
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        // Passes false, so a start asked for before the path was set still plays once the new
        // player is prepared.
        stop(false);
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            // seekTo now finds prepared true, so it seeks and clears the pending value.
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            if (targetPlaying) {
                start();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            targetPlaying = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        });
        // With no page listener, the info event is reported as not handled.
        mediaPlayer.setOnInfoListener((mp, what, extra) -> onInfoListener != null && onInfoListener.onInfo(mp, what, extra));
        // The error ends with the page's own listener; true keeps MediaPlayer from reporting a completion.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            targetPlaying = false;
            if (onErrorListener != null) {
                onErrorListener.onError(mp, what, extra);
            }
            return true;
        });
        mediaPlayer.setSpeed(speed);
        try {
            mediaPlayer.setDataSource(getContext(), uri, headers);
            // If the surface is not created yet, surfaceCreated attaches it to this player later.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            if (onErrorListener != null) {
                onErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        if (prepared) {
            mediaPlayer.start();
        }
        // Set even when the player is not ready, so the prepared callback starts playback later.
        targetPlaying = true;
    }

    public void pause() {
        // isPlaying is asked only of a prepared player, so a player still preparing is never
        // paused.
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        targetPlaying = false;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public int getCurrentPosition() {
        // 0 before preparing. getDuration returns -1 in that state, so the two can be told apart.
        return prepared ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? (int) mediaPlayer.getDuration() : -1;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (mediaPlayer != null) {
            mediaPlayer.setSpeed(speed);
        }
    }

    /** Stops and lets the player go; clearTargetState also drops a start asked for before preparing. */
    public void stop(boolean clearTargetState) {
        if (mediaPlayer != null) {
            if (prepared) {
                // Only a prepared player is stopped, but any player is released and the field
                // emptied. Every later call then sees null or prepared false.
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        if (clearTargetState) {
            targetPlaying = false;
        }
    }

    public void stopPlayback() {
        stop(true);
    }

    /** Nothing plays on behind the page: the player is let go. */
    public void stopBackgroundPlay() {
        stop(true);
    }

    public void release() {
        stop(true);
        // After release the page gets no further callbacks, even if this view opens another path.
        onPreparedListener = null;
        onCompletionListener = null;
        onInfoListener = null;
        onErrorListener = null;
    }

    /** Forgets the path and resume position and clears the last picture from the surface. */
    public void resetVideo() {
        uri = null;
        seekWhenPrepared = 0;
        surfaceView.setVisibility(GONE);
        surfaceView.setVisibility(VISIBLE);
    }

    public int getAspectMode() {
        return aspectMode;
    }

    public void setAspectRatio(int aspectMode) {
        this.aspectMode = aspectMode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Mode 6 gives 21/9 and mode 4 gives 16/9. Any other mode gives 0, leaving the surface at
        // the size the frame measured.
        float ratio = aspectMode == ASPECT_21_9 ? 21f / 9f : aspectMode == ASPECT_16_9 ? 16f / 9f : 0f;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (ratio > 0f && width > 0 && height > 0) {
            // Example: a 2000 by 1000 view in mode 4 gives 2000 > 1777.8, so the width becomes
            // 1778. A 1920 by 1080 view in mode 6 gives height round(1920 / 2.333) = 823. The
            // surface's Gravity.CENTER then centres it.
            if (width > height * ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
            surfaceView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            // A player that opened before the surface existed is connected to the display here.
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            // The player is left without a display until the next surfaceCreated gives it a new
            // holder.
            mediaPlayer.setDisplay(null);
        }
    }
}
