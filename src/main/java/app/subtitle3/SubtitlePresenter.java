package app.subtitle3;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.appcompat.app.q_2;

import app.cue.SubtitleCue;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public final class SubtitlePresenter implements SubtitleCallbacks {
    /**
     * A fixed constant value of 0.
     */
    public static final int DEFAULT_INDEX;

    public IMediaPlayer player;

    /**
     * This handler drives the periodic subtitle checks.
     */
    public Handler handler;
    public HandlerThread thread;
    public List<SubtitleCue> subtitles;
    public SubtitleUpdateRunnable currentSubtitle;
    public OnSubtitleChangeListener changeListener;
    public OnSubtitlePreparedListener preparedListener;
    public q_2 cache;

    @Override
    public void setOnSubtitleChangeListener(OnSubtitleChangeListener listener) {
        this.changeListener = listener;
    }

    @Override
    public void setOnSubtitlePreparedListener(OnSubtitlePreparedListener listener) {
        this.preparedListener = listener;
    }

    static {
        DEFAULT_INDEX = 0;
    }
    
    public SubtitlePresenter() {
        super();
        // The cache object is created once for each presenter with argument 8.
        this.cache = new q_2(8);
    }
}
