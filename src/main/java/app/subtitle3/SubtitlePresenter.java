/*
 * Holds the state shared by subtitle loading and playback polling. This covers the player, the
 * worker handler and thread, the current cue list, one reusable update runnable, two listeners,
 * and a key-to-cues cache. The setters only store listeners, and SubtitleListCallback fills the
 * list and the cache.
 */
package app.subtitle3;

import android.os.Handler;
import android.os.HandlerThread;

import model.SubtitleCue;

import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public final class SubtitlePresenter implements SubtitleCallbacks {
    public static final int DEFAULT_INDEX;

    public IMediaPlayer player;

    public Handler workHandler;
    public HandlerThread workerThread;
    public List<SubtitleCue> subtitles;
    public SubtitleUpdateRunnable currentSubtitle;
    public OnSubtitleChangeListener changeListener;
    public OnSubtitlePreparedListener preparedListener;
    /**
     * SubtitleListCallback writes this map inside synchronized(cache).
     */
    public final HashMap<String, List<SubtitleCue>> cache = new HashMap<>();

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
    }
}
