/*
 * Checks that voice commands on the VOD screen lead to the right screens, pages, toasts and player
 * actions. `say` presses SEARCH, asserts that the recogniser was asked with request 65534, and
 * hands the recognised text back through `receiveResult`. The app then changes fragments, shows
 * toasts or starts other activities, and the tests read these through the fragment manager, the
 * toast shadow and the application's started-activity queue. `open` must run before `say`: it
 * builds the activity, drains earlier started intents and runs the speech init task until the
 * speech manager is running. Launcher, layout, key and load-waiting helpers come from
 * VodScreensTest.
 */
package com.models.vod.newvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.googletranslationer.db.cls.TranslationDBMgr;
import com.melmeria.datas.MeanParser;
import com.models.crvod.newvod.CrVodTest;
import com.melmeria.db.datas.TitleData;
import com.models.vod.datas.VODMovie;
import com.models.vod.fragments.MoviesPageFragment;
import com.models.vod.fragments.SpeechInitTask;
import com.melmeria.db.cls.SpeechDBMgr;
import com.renbevia.live.LiveAct;
import com.renbevia.LauncherDialogsTest;
import com.renbevia.playback.PlaybackAct;
import com.utils.AppMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.cache.AppDbHolder;
import app.home.DetailFragment;
import app.home.VodMainFragment;
import app.speech2.SpeechResultFragment;
import app.vod.loader.VodLoader;
import app.vod.store.VodDatabaseManager;
import app.vod.tasks.VodTaskManager;
import com.renbevia.live.LiveTvTest;
import vod.cache.VodCacheManager;
import speech.SpeechTaskManager;
import ui.ViewUtils;

/**
 * Voice on the VOD screen: the recogniser's result comes back for request 65534 and the app acts
 * on it, against the stand-in server, with the logged-in state a successful login leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    /**
     * Base strings to which file names are appended: media registered with the shadow player, and
     * the poster the tiles are expected to load.
     */
    private static final String LIVE = "http://127.0.0.1:18080/live/";
    private static final String PALACE = "http://127.0.0.1:18080/vod/palace/";
    private static final String POSTER = "http://127.0.0.1:18080/vod/img/poster.png";

    /**
     * The VOD activity last built by open; say and shown act on it.
     */
    private MainActivity act;

    @Before
    public void setUp() throws Exception {
        // Each test has a fresh app: the stores are opened again in it.
        VodDatabaseManager.instance = null;
        AppDbHolder.instance = null;
        VodLoader.instance = null;
        VodCacheManager.s_instance = null;
        TranslationDBMgr.ins = null;
        VodTaskManager.instance = null;
        SpeechTaskManager.instance = null;
        // Releases the speech store so it is opened again against this test's application.
        SpeechDBMgr.Ins().release();
        // What a successful login leaves.
        LiveTvTest.logInForTest();
    }

    /** The address of the image that the view is given to load. */
    private static Object loading(View image) throws ReflectiveOperationException {
        // Glide keeps its request on the view under this tag; the request's private field model
        // holds what it was given to load. Without a request the tag is null and the next line
        // throws.
        Object request = image.getTag(R.id.glide_custom_view_target_tag);
        java.lang.reflect.Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    /** Opens the VOD screen and runs the speech init the movies page starts. */
    private MainActivity open(Intent intent) throws InterruptedException {
        act = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Drains intents started while building, so waitForScreen later sees only screens that
        // commands start.
        nextScreen();
        // Runs the speech init synchronously here, on a new movies page fragment built with two
        // empty strings.
        new SpeechInitTask(new MoviesPageFragment("", ""), act).run();
        // Voice results are acted on only once the speech manager runs, so say would do nothing
        // before this.
        waitFor(() -> SpeechTaskManager.getInstance().isRunning());
        return act;
    }

    /** The search key opens the recogniser; its result comes back as Android hands it. */
    private void say(String text) {
        // SEARCH sent to the activity makes it start the recogniser for a result.
        act.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        ShadowActivity.IntentForResult asked = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        assertEquals(65534, asked.requestCode);
        // The result carries one candidate, the given text, in the list extra, as the recogniser
        // returns it.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList(text)));
        // receiveResult delivers the result to onActivityResult with RESULT_OK, matched to the
        // request that was started.
        shadowOf(act).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown yet; the toast's view is taken to be a TextView.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** The next screen started, once it is: the voice commands start it from another thread. */
    public static Intent waitForScreen() throws InterruptedException {
        // A one-element array lets the lambda keep the intent across polls; once it is set, the
        // short-circuit stops further draining.
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = nextScreen()) != null);
        return next[0];
    }

    /** The next screen started, past the recogniser's request. */
    private static Intent nextScreen() {
        Intent next;
        // Skips started intents without a component, such as the recogniser's implicit request,
        // and returns the first explicit one or null when the queue is empty.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null && next.getComponent() == null) {
        }
        return next;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Same polling as VodScreensTest.waitFor but with up to 1000 rounds, about 10 s, for the
        // slower speech paths.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Text that is no command and names nothing the server has: the user is told so. */
    @Test
    public void textThatMatchesNothing() throws Exception {
        open(new Intent());
        // The phrase names no command and no title.
        say("今天天氣怎麼樣");
        waitFor(() -> "No matching programme".equals(toastText()));
    }

    /**
     * From the launcher, "open live" and "catch-up" open those screens, with the parsed request;
     * live opened so plays without a channel pick, and there a name it has not is told.
     */
    @Test
    public void openCommandsOpenScreens() throws Exception {
        // The VOD screen opened as from the launcher's entry 0, so the commands act in that
        // context.
        open(VodScreensTest.launcherIntent(VodScreensTest.launcher(), 0));
        say("打開直播");
        Intent live = waitForScreen();
        assertEquals(LiveAct.class.getName(), live.getComponent().getClassName());
        // The parsed request travels to live TV as a parcelable extra under this key.
        MeanParser parser = live.getParcelableExtra(act.getString(R.string.speech_mean_parser));
        assertEquals("LIVE", parser.getJumpAppName());
        say("回看");
        // A second command in the same activity starts the catch-up screen.
        assertEquals(PlaybackAct.class.getName(), waitForScreen().getComponent().getClassName());

        // Registers the first channel's media so live TV can play without a channel pick.
        LiveTvTest.media(LIVE + "1.m3u8");
        LiveAct tv = Robolectric.buildActivity(LiveAct.class, live).setup().get();
        waitFor(() -> tv.playerBind.videoView.isPlaying());
        // A name with no channel: only the generic message may show, checked against every toast
        // shown.
        LiveTvTest.say(tv, "打开Zebra Planet");
        waitFor(() -> "No matching programme".equals(toastText()));
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            assertNotEquals("No such channel", ((TextView) toast.getView()).getText().toString());
        }
    }

    /** From the launcher, a live channel of the third kind by name: its result opens live TV, which plays that channel. */
    @Test
    public void liveChannelByName() throws Exception {
        open(VodScreensTest.launcherIntent(VodScreensTest.launcher(), 0));
        say("打開Family Films");
        // Results arrive from a background search; the wait covers both the fragment swap and its
        // single item.
        waitFor(() -> shown() instanceof SpeechResultFragment
                && ((SpeechResultFragment) shown()).adapter.getItemCount() == 1);
        SpeechResultFragment results = (SpeechResultFragment) shown();
        // The query source marks the match as a live channel title.
        assertEquals("LIVE_TITLE", results.parser.getQueryDBCon());
        // Calls the item listener directly with a null view and position 0.
        results.itemListener.onItemClick(null, 0);
        Intent live = waitForScreen();
        assertEquals(LiveAct.class.getName(), live.getComponent().getClassName());

        LiveTvTest.media(LIVE + "1.m3u8");
        // Both sources are registered: the first channel plays at start, then the picked channel
        // replaces it.
        LiveTvTest.media(LIVE + "22.m3u8");
        LiveAct tv = Robolectric.buildActivity(LiveAct.class, live).setup().get();
        // The picked channel's url is the one live TV ends up playing.
        waitFor(() -> (LIVE + "22.m3u8").equals(tv.curPlayUrl));
        assertEquals("Family Films", tv.chalSelector.currentChal.get().getName());
    }

    /**
     * On live TV from the launcher on a 1080p TV, a title search shows the picture popup with both
     * rows' titles whole, which pages down; its pick opens the title's detail page.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-xhdpi")
    public void livePicturePopupPagesAndOpensDetail() throws Exception {
        LiveTvTest.media(LIVE + "1.m3u8");
        LiveAct tv = LiveTvTest.liveFromLauncher();
        waitFor(() -> tv.chalSelector.isReady());
        LiveTvTest.say(tv, "打开Action Movie");
        // The popup is created by the command, so the wait covers both its creation and its
        // showing.
        waitFor(() -> tv.recomImgWindow != null && tv.recomImgWindow.popupWindow.isShowing());
        RecyclerView grid = tv.recomImgWindow.recyclerView;
        assertEquals(8, grid.getAdapter().getItemCount());
        TitleData first = tv.recomImgWindow.adapter.getItemObject(0);
        View content = tv.recomImgWindow.popupWindow.getContentView();
        int height = tv.recomImgWindow.popupWindow.getHeight();
        // The popup's height must fit a 1080-pixel screen.
        assertTrue(height <= 1080);
        // Laid out with the popup's own height, as the window would lay it out, so titles are
        // checked at their real size.
        content.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1920, height);
        // Child 7 is the last of the eight tiles.
        TextView title = grid.getChildAt(7).findViewById(R.id.recom_img_item_textv);
        assertFalse(title.getText().toString().isEmpty());
        CrVodTest.assertWhole(title);
        // the tiles' posters load from the data host and are drawn
        ImageView poster = grid.getChildAt(0).findViewById(R.id.recom_img_img_textv);
        assertEquals(POSTER, loading(poster));
        waitFor(() -> poster.getDrawable() != null);
        VodScreensTest.layout(content);
        // DOWN from child 4 moves to the next page, which must have a different first item.
        grid.getChildAt(4).requestFocus();
        VodScreensTest.press(grid.getChildAt(4), KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> tv.recomImgWindow.meanParser.getPageIndex() == 1 && !first.equals(tv.recomImgWindow.adapter.getItemObject(0)));

        TitleData picked = tv.recomImgWindow.adapter.getItemObject(2);
        VodScreensTest.layout(tv.recomImgWindow.popupWindow.getContentView());
        grid.getChildAt(2).performClick();
        // The pick starts a VOD screen; open rebuilds act from that intent and runs its speech
        // init.
        open(waitForScreen());
        waitFor(() -> shown() instanceof DetailFragment);
        // The detail shows the picked title and keeps its poster.
        assertEquals(picked.getMid(), ((DetailFragment) shown()).movie.getMid());
        assertEquals(POSTER, ((DetailFragment) shown()).movie.getImg());
        // The page's loads end in this test, so none of them lands in the next one.
        VodScreensTest.waitForLoads(() -> true);
    }

    /** "电影" said on the VOD screen opened from the launcher: the browser that it opens, with its movies loaded. */
    private org.robolectric.android.controller.ActivityController<MainActivity> browserByVoice() throws Exception {
        open(VodScreensTest.launcherIntent(VodScreensTest.launcher(), 0));
        say("电影");
        org.robolectric.android.controller.ActivityController<MainActivity> browser =
                Robolectric.buildActivity(MainActivity.class, waitForScreen()).setup();
        VodMainFragment page = (VodMainFragment) VodScreensTest.shown(browser.get());
        // Waits until the browser's movies are loaded before returning it.
        waitFor(() -> page.contentAdapter.itemCount > 0);
        return browser;
    }

    /**
     * "电影" opens the VOD browser; six language choices in a row from its menu each rebuild it in
     * the language just chosen (kinds, menu, tips), its kinds listed once and its movies loaded.
     */
    @Test
    public void browserLanguageChoicesRebuildIt() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> browser = browserByVoice();
        // the server's kind names have a Chinese and an English half: 简体中文 shows the first
        String[][] choices = {{"1", "提示", "语言", "电视剧"}, {"3", "Tips", "Language", "Series"}, {"2", "提示", "語言", "Series"},
                {"3", "Tips", "Language", "Series"}, {"1", "提示", "语言", "电视剧"}, {"3", "Tips", "Language", "Series"}};
        for (String[] choice : choices) {
            VodMainFragment before = (VodMainFragment) VodScreensTest.shown(browser.get());
            before.tipsText.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            before.tipsPopup.languageButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The language list lives in the most recent popup window, not in the activity's
            // views.
            RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.language_rv);
            VodScreensTest.layout(list);
            list.getChildAt(Integer.parseInt(choice[0])).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            VodMainFragment rebuilt = (VodMainFragment) VodScreensTest.shown(browser.get());
            // A language change replaces the fragment, so the old reference must not be the one
            // shown.
            assertNotSame(before, rebuilt);
            waitFor(() -> rebuilt.contentAdapter.itemCount > 0);
            // Two kinds after each rebuild show the kinds were listed once, not appended again.
            assertEquals(2, rebuilt.leftKindAdapter.itemCount);
            assertEquals(choice[3], rebuilt.leftKindAdapter.getKind(0).getName());
            assertEquals(choice[1], rebuilt.tipsText.getText().toString());
            rebuilt.tipsText.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(choice[2], rebuilt.tipsPopup.languageButton.getText().toString());
            // Dismissed so the next round's latest popup is the one its language click opens.
            rebuilt.tipsPopup.popupWindow.dismiss();
        }
    }

    /** 简体中文 chosen in the launcher's language window holds after a new start: the VOD browser shows the kinds' Chinese halves. */
    @Test
    public void chineseKeptOverANewStartNamesTheKindsInChinese() throws Exception {
        com.renbevia.MainActivity launcher = VodScreensTest.launcher();
        LauncherDialogsTest.openLanguageWindow(launcher);
        // Item 1 chosen in the launcher's language window, passed the launcher's liveV as the
        // clicked view.
        launcher.languageWindow.itemListener.onItemClick(launcher.liveV, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // a new start: the app's process begins again from its defaults
        AppMain.setTranslateOpen(Boolean.TRUE);
        RuntimeEnvironment.getApplication().onCreate();

        MainActivity browser = browserByVoice().get();
        VodMainFragment page = (VodMainFragment) VodScreensTest.shown(browser);
        // Both kind lists show the Chinese halves after the new start.
        assertEquals("电视剧", page.leftKindAdapter.getKind(0).getName());
        assertEquals("古装", page.rightKindAdapter.getKind(0).getName());
        // the stored language outlives the test: later tests read English
        ViewUtils.setLanguage(browser, "en");
    }

    /** A title search on a 1080p TV shows the results page, its three rows' titles whole, which pages and opens a result's detail page. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-xhdpi")
    public void titleSearchPagesAndOpensDetail() throws Exception {
        open(new Intent());
        say("搜索Action Movie");
        // The first page holds twelve results.
        waitFor(() -> shown() instanceof SpeechResultFragment
                && ((SpeechResultFragment) shown()).adapter.getItemCount() == 12);
        SpeechResultFragment results = (SpeechResultFragment) shown();
        VodScreensTest.layout(act.getWindow().getDecorView());
        // Child 11, the last tile on the third row, must show its title whole.
        CrVodTest.assertWhole(results.recyclerView.getChildAt(11).findViewById(R.id.recom_img_item_textv));
        // Seven pages of results in all.
        assertEquals(7, results.parser.getPageNum());
        TitleData first = results.adapter.getItemObject(0);
        assertTrue(first.getSrcText().startsWith("Action Movie "));
        assertEquals(POSTER, loading(results.recyclerView.getChildAt(0).findViewById(R.id.recom_img_img_textv)));

        // A fling up moves to page index 1 and a fling down back to 0, each confirmed by its first
        // item.
        results.touchListener.onFlingUp();
        waitFor(() -> results.parser.getPageIndex() == 1 && !first.equals(results.adapter.getItemObject(0)));
        results.touchListener.onFlingDown();
        waitFor(() -> results.parser.getPageIndex() == 0 && first.equals(results.adapter.getItemObject(0)));

        TitleData picked = results.adapter.getItemObject(3);
        // The listener is called directly, as with a tap on result 3.
        results.itemListener.onItemClick(null, 3);
        waitFor(() -> shown() instanceof DetailFragment);
        assertEquals(picked.getMid(), ((DetailFragment) shown()).movie.getMid());
        assertEquals(POSTER, ((DetailFragment) shown()).movie.getImg());
        // The toast names the opened title.
        waitFor(() -> ("Opening " + picked.getSrcText()).equals(toastText()));
        // The page's loads end in this test, so none of them lands in the next one.
        VodScreensTest.waitForLoads(() -> true);
    }

    /** On the playing detail page: pause, next episode, an episode by number, forward. */
    @Test
    public void playerCommandsOnTheDetailPage() throws Exception {
        for (int i = 1; i <= 5; i++) {
            // Each episode is registered with 2,700,000 ms, long enough for the position checks.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PALACE + "0" + i + ".m3u8"),
                    new ShadowMediaPlayer.MediaInfo(2700000, 0));
        }
        VODMovie palace = new VODMovie();
        palace.setMid(201);
        palace.setKid(21);
        palace.setPid(2);
        palace.setTitle("宫廷往事");
        // -1 as play position, as the other tests pass when refreshing a movie.
        palace.setPlayPos(-1);
        // The movie travels in the extra keyed by this resource string, which opens its detail
        // page directly.
        open(new Intent().putExtra(RuntimeEnvironment.getApplication().getString(R.string.load_datas), palace));
        waitFor(() -> shown() instanceof DetailFragment);
        DetailFragment detail = (DetailFragment) shown();
        VodScreensTest.waitForPlaying(detail);

        say("暫停");
        waitFor(() -> !detail.videoView.isPlaying());
        say("第四集");
        // Play position 3 is the fourth episode, so positions are counted from zero.
        waitFor(() -> detail.movie.getPlayPos() == 3 && "Switching to episode 4".equals(toastText()));
        VodScreensTest.waitForPlaying(detail);
        int before = detail.videoView.getCurrentPosition();
        say("快進30秒");
        // At least 29 s later, leaving a second of slack for the seek.
        waitFor(() -> detail.videoView.getCurrentPosition() >= before + 29000);
        say("下一集");
        waitFor(() -> detail.movie.getPlayPos() != 3);
        // The next episode after position 3 is position 4.
        assertEquals(4, detail.movie.getPlayPos());
        assertEquals("Next episode", toastText());
    }

    /**
     * Unlike VodScreensTest.shown this does not idle; callers read it inside waitFor, which idles
     * between polls.
     */
    private Fragment shown() {
        return act.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }
}
