/*
 * Plays media through Robolectric's shadow media player to check IjkVideoView's listeners, resume
 * offset and reuse. One movie is opened with headers and a resume point and played to its end. The
 * same view is then stopped, reset and pointed at a second source whose scheduled error must reach
 * the error listener. Every listener appends to one shared events list, so each assertion compares
 * the whole ordered history. The main looper is idled or advanced to let the shadow player
 * prepare, run its clock and fire the scheduled error.
 */
package com.models.vod.views.medias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class IjkVideoViewTest {
    private final List<String> events = new ArrayList<>();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** The detail page's order: headers from the token, then path, resume position, start. */
    private IjkVideoView play(String url, int resumeMs) {
        IjkVideoView view = new IjkVideoView(RuntimeEnvironment.getApplication());
        // Logs the duration at prepare time, so a source registered at 60000 ms gives "prepared
        // 60000".
        view.setOnPreparedListener(mp -> events.add("prepared " + view.getDuration()));
        view.setOnCompletionListener(mp -> events.add("completion"));
        // add returns true, so the && false makes the handler always return false.
        view.setOnErrorListener((mp, what, extra) -> events.add("error " + what) && false);
        Map<String, String> headers = new HashMap<>();
        headers.put("token", "t1");
        view.setHeaders(headers);
        view.setVideoPath(url);
        view.seekTo(resumeMs);
        view.start();
        // Runs the queued prepare so the prepared callback has fired before the caller checks
        // events and position.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static void register(String url, MediaInfo info) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url), null), info);
    }

    @Test
    public void resumesThenReportsCompletionAndError() {
        // Every created player's shadow is kept, so the data source given to the first one can be
        // checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        String movie = "http://127.0.0.1:18080/vod/m1/1.mp4";
        register(movie, new MediaInfo(60_000, 0));

        IjkVideoView view = play(movie, 20_000);
        assertEquals(Uri.parse(movie), players.get(0).getSourceUri());
        assertEquals("[prepared 60000]", events.toString());
        assertTrue(view.isPlaying());
        assertEquals(20_000, view.getCurrentPosition());

        // From the 20000 ms resume point, 40 s of clock reaches the 60000 ms end exactly, so
        // completion fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals("[prepared 60000, completion]", events.toString());
        assertFalse(view.isPlaying());
        view.stopPlayback();
        view.resetVideo();

        // Cleared so the second source's history is compared on its own.
        events.clear();
        String broken = "http://127.0.0.1:18080/vod/m1/2.mp4";
        MediaInfo info = new MediaInfo(60_000, 0);
        // The error is set 2000 ms into playback; with no seek, 3 s of looper time passes it.
        // MEDIA_ERROR_SERVER_DIED is 100 in the Android API, hence "error 100".
        info.scheduleErrorAtOffset(2_000, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        register(broken, info);
        view.setVideoPath(broken);
        view.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The error goes to the page's listener alone: its own retry follows, no completion.
        assertEquals("[prepared 60000, error 100]", events.toString());
        assertFalse(view.isPlaying());
        view.release();
    }
}
