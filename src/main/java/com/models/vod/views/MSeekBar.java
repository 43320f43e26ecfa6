/*
 * Seek bar for the video player that moves on remote keys in growing steps and hands each target
 * time, in milliseconds, to the detail page's seek listener. initSeekBar must be called with the
 * player first: it records the duration, and keys are ignored while no player is set. Each left,
 * right, minus or plus press adds one step to the current jump, so repeated presses move further;
 * the time is then clamped to the duration and turned into a bar position.
 */
package com.models.vod.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.rendara.utils.MLog;
import com.models.vod.views.medias.IjkVideoView;

import app.home.DetailFragment;
import app.listeners.OnSeekProgressListener;

public class MSeekBar extends AppCompatSeekBar {
    private static final String TAG = "MSeekBar";

    /**
     * Null until initSeekBar, and while null onKeyDown ignores every key.
     */
    public IjkVideoView videoView;

    public MSeekBar(Context context) {
        this(context, null);
    }

    public MSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //总时长
    public long totalTimestamp;
    //当前时间戳
    public int currentTimestamp;
    //快进的步长(毫秒)
    public int secondSeekEach = 15 * 1000; //15秒
    /**
     * Only grows here, by secondSeekEach per press, and nothing in this class sets it back.
     */
    public int curSecondSeekEach; //当前快进毫秒

    public OnSeekProgressListener seekListener;
    public boolean seeking;

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max);
    }

    public void initSeekBar(IjkVideoView videoView) {
        this.videoView = videoView;
        // The duration is read once here and serves as the end of the bar for every later seek.
        totalTimestamp = videoView.getDuration();
    }

    public int getSecondSeekEach() {
        return secondSeekEach;
    }

    public final synchronized void handleSeek(final boolean plus) {
        seeking = true;
        if (curSecondSeekEach < 120 * 1000) {//最多加快两分钟
            // With the default 15 s step the jump grows 15, 30, ... up to 120 s and then stays
            // there.
            curSecondSeekEach += secondSeekEach;
        }
        MLog.d(TAG, "handleSeek first mCurrentTimestamp=" + currentTimestamp + " curSecondSeekEach=" + curSecondSeekEach);
        // A negative time is reset to 0 before the jump is applied.
        if (currentTimestamp <= 0) {
            currentTimestamp = 0;
        }
        currentTimestamp += plus ? curSecondSeekEach : -curSecondSeekEach;

        MLog.d(TAG, "handleSeek second mCurrentTimestamp=" + currentTimestamp);
        if (currentTimestamp < 0)
            currentTimestamp = 0;
        else if (currentTimestamp > totalTimestamp)
            currentTimestamp = (int) totalTimestamp;
        // For example 30000 ms of 120000 ms with a max of 1000 gives 250. A zero duration clamps
        // the time to 0, and 0 / 0.0 is NaN, which casts to 0.
        final int progress = (int) (currentTimestamp / (double) totalTimestamp * getMax());
        MLog.d(TAG, "handleSeek progress=" + progress + " mCurrentTimestamp=" + currentTimestamp + " totalTimestamp=" + totalTimestamp + " max=" + getMax());
        MSeekBar.this.setProgress(progress);
        if (seekListener != null) {
            // The listener is used as the detail page's seek listener, and the seek is scheduled
            // only while it has a host.
            DetailFragment.SeekListener listener = (DetailFragment.SeekListener) seekListener;
            if (listener.host != null) {
                listener.scheduleSeek(currentTimestamp);
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (videoView == null) return false;

        if (!isEnabled())
            return false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                handleSeek(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
                break;
            case KeyEvent.KEYCODE_PLUS:
                handleSeek(true);
                break;
            case KeyEvent.KEYCODE_MINUS:
                handleSeek(false);
                break;
        }
        // False is returned for every key, even after a seek, so the event is reported as not
        // handled.
        return false;
    }

    /**
     * The listener is kept for handleSeek and also registered with the platform bar, so it
     * receives both the scheduled seeks and the normal bar callbacks.
     */
    public void setOnSeekBarChangeListener(OnSeekProgressListener l) {
        seekListener = l;
        super.setOnSeekBarChangeListener(seekListener);
    }
}
