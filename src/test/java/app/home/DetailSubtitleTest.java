package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.android.super7.R;
import com.models.vod.datas.VODMovie;
import com.models.vod.newvod.MainActivity;
import com.rendara.utils.HostUtil;
import com.renbevia.live.LiveTvTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Subtitles on the VOD detail page: the movie's SRT from the server over its playback, the menu, release. */
@RunWith(RobolectricTestRunner.class)
public class DetailSubtitleTest {

    private static String shown(DetailFragment page) {
        return page.subtitleView.getText().toString();
    }

    /** Opens a first-level menu entry, then clicks the position in its option list. */
    private static void choose(DetailFragment page, int menu, int position) {
        // The entry is found by its visible label, and indexOf gives -1 when the menu does not
        // list that text.
        int index = page.menuAdapterView.getData().indexOf(page.getString(menu));
        // The listeners are called directly with a null view, with the first-level click before
        // the option click, instead of touching laid-out rows.
        page.menuAdapterView.getOnItemClickListener().onItemClick(page.menuAdapterView, null, index);
        page.subMenuAdapterView.getOnItemClickListener().onItemClick(page.subMenuAdapterView, null, position);
        // Runs the main-looper work the clicks posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailPageShowsTheSubtitleItsMenuChoosesOrClosesAndReleasesIt() throws Exception {
        LiveTvTest.logInForTest();
        LiveTvTest.media(HostUtil.Ins().getCurVodHost() + "/vod/palace/01.m3u8");
        Context app = RuntimeEnvironment.getApplication();
        VODMovie movie = new VODMovie();
        movie.setMid(201);
        movie.setKid(21);
        Intent intent = new Intent(app, MainActivity.class).putExtra(app.getString(R.string.load_datas), movie);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        DetailFragment page = null;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            // The last DetailFragment in the list is kept, and page stays null if there is none.
            page = f instanceof DetailFragment ? (DetailFragment) f : page;
        }
        // A separate final variable is needed because page is reassigned in the loop and the
        // lambdas below capture this one.
        DetailFragment detail = page;

        // The movie's subtitle (its detail's "subtitles") shows its first cue from 1 s to 4 s of playback.
        LiveTvTest.waitFor(() -> shown(detail).equals("宫门缓缓打开。"));
        // The position is read after the text appears, so it shows the cue was on screen while
        // playback was in its 1000 to 4000 ms window.
        long position = detail.subtitleView.presenter.player.getCurrentPosition();
        assertTrue(position >= 1000 && position <= 4000);
        assertEquals("http://127.0.0.1:18080/vod/palace/zh.srt", detail.getSubtitleUrl());
        // The empty text shows that the cue clears once playback passes its end.
        LiveTvTest.waitFor(() -> shown(detail).isEmpty());

        // Option positions are looked up by label in R.array.sub_title_arr rather than hard-coded.
        List<String> choices = Arrays.asList(app.getResources().getStringArray(R.array.sub_title_arr));
        choose(detail, R.string.subtitle, choices.indexOf(app.getString(R.string.sub_close)));
        // Three seconds of looper time, a short real sleep and another idle give background work
        // that posts back late a chance to run before the empty text is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", shown(detail));

        choose(detail, R.string.subtitle, choices.indexOf("English"));
        // Any non-empty text passes, because no particular English cue is expected.
        LiveTvTest.waitFor(() -> !shown(detail).isEmpty());

        // The last entry opens the settings panel.
        choose(detail, R.string.subtitle, choices.size() - 1);
        // If the panel was never shown, findFragmentByTag returns null and this line throws
        // NullPointerException instead of failing the assertion.
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("SubSetMainPage").isAdded());

        // The thread is kept before teardown because the presenter field is null after destroy.
        HandlerThread thread = detail.subtitleView.presenter.workerThread;
        controller.pause().stop().destroy();
        assertNull(detail.subtitleView.presenter.workerThread);
        // join waits at most 2 s, so the isAlive check shows that the thread really ended and was
        // not only dropped from the field.
        thread.join(2000);
        assertFalse(thread.isAlive());
    }
}
