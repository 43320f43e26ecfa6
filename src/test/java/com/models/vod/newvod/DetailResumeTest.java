package com.models.vod.newvod;

import static com.models.vod.newvod.VodScreensTest.layout;
import static com.models.vod.newvod.VodScreensTest.open;
import static com.models.vod.newvod.VodScreensTest.openSeries;
import static com.models.vod.newvod.VodScreensTest.shown;
import static com.models.vod.newvod.VodScreensTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import app.home.DetailFragment;
import app.home.VodSearchFragment;
import app.vod.store.VodDatabaseManager;

/** Leaving the detail page keeps the favourite; the next visit resumes where playback was left. */
@RunWith(RobolectricTestRunner.class)
public class DetailResumeTest {

    @Before
    public void logIn() throws Exception {
        new VodScreensTest().logIn();
    }

    @Test
    public void favouriteKeptAndPlaybackResumed() throws Exception {
        MainActivity act = open(2);
        DetailFragment detail = openSeries(act);
        detail.favButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        act.getSupportFragmentManager().popBackStackImmediate();
        waitFor(() -> VodDatabaseManager.getInstance().countFavorites() == 1);

        // A stream takes a while to open: the page's parallel detail and url loads land before the player
        // is prepared. (Robolectric's player prepares at once and reports the old position until a seek
        // completes, so the save made on preparing would store ~0 and a later reload resume from there.)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:18080/vod/palace/01.m3u8"),
                new ShadowMediaPlayer.MediaInfo(600_000, 1000));
        VodSearchFragment search = (VodSearchFragment) shown(act);
        layout(search.getView());
        search.contentRecycler.getChildAt(0).performClick();
        DetailFragment again = (DetailFragment) shown(act);
        waitFor(() -> again.isPrepared);
        assertTrue(again.videoView.getCurrentPosition() >= 30_000);
    }
}
