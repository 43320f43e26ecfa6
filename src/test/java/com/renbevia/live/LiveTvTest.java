/*
 * Drives the live-TV activity, the catch-up activity and the launcher under Robolectric against
 * StandInServer, after logInForTest has filled in the singletons a login would. Each test
 * registers the stream URLs it expects with ShadowMediaPlayer and builds an activity. It then
 * polls with waitFor while the app's worker threads fetch channels and guides, and forces layout
 * before reading list rows. Keys go straight to onKeyDown, and voice results come back through the
 * shadow activity's result, so no recogniser runs. The public static helpers are reused by
 * CrLiveTest, and the voice tests clear the speech singletons first because those are static.
 */
package com.renbevia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.googletranslationer.db.GoogleTranslationer;
import com.googletranslationer.db.cls.TranslationDBMgr;
import com.melmeria.db.cls.SpeechDBMgr;
import com.models.vod.datas.VODMovie;
import com.models.vod.newvod.VoiceTest;
import com.rendara.data.Dev;
import com.rendara.data.UsrInfo;
import com.rendara.utils.HostUtil;
import com.rendara.utils.OKHttpUtils;
import com.renbevia.MainActivity;
import com.renbevia.playback.PlaybackAct;
import com.utils.AppMain;
import com.vallarex.playback.EpgObj;
import ui.ViewUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.speech.ChalEpgManager;
import app.vod.store.VodDatabaseManager;
import app.vod.tasks.VodTaskManager;
import server.StandInServer;
import speech.SpeechTaskManager;

/**
 * Live TV, its guide, catch-up and the CR live screen against the stand-in server, with the
 * logged-in state a successful login leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {

    /**
     * Base of every live stream URL the app is expected to play: a channel id and ".m3u8" go after
     * it, so channel 12 plays LIVE + "12.m3u8".
     */
    public static final String LIVE = "http://127.0.0.1:18080/live/";

    @Before
    public void logIn() throws Exception {
        // Runs before every test here, so each one starts with the server running and the login
        // values set anew.
        logInForTest();
    }

    /** What a successful login leaves: the user, a token valid for a day, the API host, the HTTP client. */
    public static void logInForTest() throws Exception {
        // The server comes first so that every later fetch has something to answer it.
        StandInServer.start();
        UsrInfo usr = UsrInfo.Ins();
        usr.setUsrID("tester");
        usr.setUsrPS("secret");
        usr.setUsrSN("sn-1");
        // The middle field is a Unix time in seconds one day ahead: at 1,700,000,000 s now the
        // token is "x-1700086400-x-x-x".
        usr.setUsrTOKEN("x-" + (System.currentTimeMillis() / 1000L + 86400L) + "-x-x-x");
        usr.setState(-2);
        HostUtil.Ins().init(RuntimeEnvironment.getApplication(), Dev.Ins().getInnerHost());
        // Set up last, once the user and the host are in place.
        OKHttpUtils.getIns().initNetTools(RuntimeEnvironment.getApplication());
    }

    public static void media(String url) {
        // ShadowMediaPlayer fails on a data source it has no MediaInfo for, so every URL a test
        // will play is registered first. Here each is 600000 ms (ten minutes) long with no
        // preparation delay, so playback can start at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds: each advances the main looper's clock 10 ms and sleeps 10 ms of real
        // time so worker threads can finish, about five seconds in all before giving up.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // A last idle runs whatever the final round posted; the assert then fails the test if the
        // condition never held.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Live TV as the launcher's live view opens it. */
    public static LiveAct liveFromLauncher() {
        // setup() takes MainActivity through create, start and resume, so its live view exists and
        // takes clicks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.getLiveV(main).performClick();
        // Robolectric only records the started intent without running it; building LiveAct from it
        // below hands the activity whatever the launcher put in it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveAct.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LiveAct.class, next).setup().get();
    }

    private static String text(LiveAct act, int id) {
        // Searches only the bottom banner's container, where the now and next programme fields
        // sit.
        return ((TextView) act.bottomBind.container.findViewById(id)).getText().toString();
    }

    private static void layout(View root) {
        // ListView and RecyclerView make their row views during layout, so the tests measure and
        // lay out at a 1920×1080 screen before calling getChildAt.
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
    }

    /**
     * Live TV from the launcher opens on the default channel; the lists move through kinds and
     * channels; the banner tells the channel and its programme now and next from the guide, none
     * for a channel without one.
     */
    @Test
    public void liveTvKindsChannelsAndBanner() throws Exception {
        // Channel 1 is the default and channel 12 is switched to later; both streams must be
        // registered before they are played.
        for (String id : new String[]{"1", "12"}) {
            media(LIVE + id + ".m3u8");
        }
        LiveAct act = liveFromLauncher();
        // Both halves matter: the channel list must have loaded and the default stream must be
        // playing before the banner is read.
        waitFor(() -> act.chalSelector.isReady() && act.playerBind.videoView.isPlaying());
        assertEquals(LIVE + "1.m3u8", act.curPlayUrl);
        assertEquals("World News", AppMain.curChal.getShowName());
        assertEquals("1", act.bottomBind.titleText.getText().toString());
        assertEquals("World News", act.bottomBind.marqueeText.getText().toString());
        // StandInServer's guide for channel 1, in order, with a trailing empty entry for "no next
        // programme" after the last one.
        String[] guide = {"Night News", "Morning Report", "Noon Headlines", "Evening News", "World Tonight", ""};
        int hour = LocalTime.now().getHour();
        // Maps the local hour to the slot playing now: 0–5 to 0, 6–11 to 1, 12–17 to 2, 18–20 to
        // 3, 21–23 to 4. At 19:30 the now text is "Evening News" and next is "World Tonight"; at
        // 22:00 slot 4 makes next the trailing empty entry.
        int now = hour < 6 ? 0 : hour < 12 ? 1 : hour < 18 ? 2 : hour < 21 ? 3 : 4;
        // The guide arrives after playback starts, so the now text is polled for.
        waitFor(() -> guide[now].equals(text(act, R.id.bottom_preview_now_body_v)));
        assertEquals(guide[now + 1], text(act, R.id.bottom_preview_next_body_v));

        // The centre key on the playing video opens the kind and channel lists.
        act.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(act.isListShown());
        // Laid out so the list rows exist before they are read.
        layout(act.getWindow().getDecorView());
        ListView kinds = act.listBind.kindList;
        assertEquals(3, kinds.getAdapter().getCount());
        assertEquals("News", ((TextView) kinds.getChildAt(0).findViewById(R.id.kind_name)).getText().toString());

        // Picks the second kind (position 1, id 1); the channel list refills, so it is laid out
        // again before its rows are read.
        kinds.performItemClick(kinds.getChildAt(1), 1, 1);
        layout(act.getWindow().getDecorView());
        ListView chals = act.listBind.channelList;
        assertEquals(2, chals.getAdapter().getCount());
        // A channel row shows its number and name together.
        assertEquals("12 Football Live", ((TextView) chals.getChildAt(1).findViewById(R.id.channelName)).getText().toString());
        chals.performItemClick(chals.getChildAt(1), 1, 1);
        waitFor(() -> act.playerBind.videoView.isPlaying());
        assertEquals(LIVE + "12.m3u8", act.curPlayUrl);
        assertEquals("12", act.bottomBind.titleText.getText().toString());
        assertEquals(View.VISIBLE, act.bottomBind.container.getVisibility());
        // Channel 12 has no guide, so both fields must clear; this is polled because channel 1's
        // texts stay until the empty guide arrives.
        waitFor(() -> text(act, R.id.bottom_preview_now_body_v).isEmpty());
        assertEquals("", text(act, R.id.bottom_preview_next_body_v));

        // BACK closes the lists first, so the UP that follows acts on the playing channel.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        // UP from channel 12 lands on "Sport One" in the server's channel order.
        assertEquals("Sport One", act.chalSelector.currentChal.get().getName());
    }

    /** Every guide fetch handed to the pool has ended. */
    private static boolean fetched(ChalEpgManager epgManager) {
        // The cast holds only if netExecutor is a ThreadPoolExecutor; any other executor throws
        // ClassCastException here.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) epgManager.netExecutor;
        // Equal counts mean no fetch is queued or running. They are also equal before anything is
        // submitted, so this only waits for fetches already handed over when polling starts.
        return pool.getCompletedTaskCount() == pool.getTaskCount();
    }

    private static void key(LiveAct act, int keyCode) {
        // A bare ACTION_DOWN event for the key, delivered straight to the activity.
        act.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /**
     * UP from a channel without a guide to one with a guide, then DOWN straight back: the guided
     * channel's fetch lands after the cached empty day, and the banner stays empty.
     */
    @Test
    public void quickKeysShowOnlyThePlayingChannelsGuide() throws Exception {
        // Channels 1, 2 and 3 are the ones the UP and DOWN keys below pass through.
        for (String id : new String[]{"1", "2", "3"}) {
            media(LIVE + id + ".m3u8");
        }
        LiveAct act = liveFromLauncher();
        waitFor(() -> act.chalSelector.isReady() && act.playerBind.videoView.isPlaying());
        // One UP from the default channel lands on "Business Today"; waiting for every fetch lets
        // that channel's empty guide settle before the race below.
        key(act, KeyEvent.KEYCODE_DPAD_UP);
        waitFor(() -> fetched(act.epgManager));
        assertEquals("Business Today", act.curChal.getName());

        // UP and DOWN are sent back to back without idling, so the fetch for the channel passed
        // through is still running when DOWN returns to "Business Today".
        key(act, KeyEvent.KEYCODE_DPAD_UP);
        key(act, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> fetched(act.epgManager));
        assertEquals("Business Today", act.curChal.getName());
        // Empty fields show that the late guide of the other channel was dropped rather than shown
        // over the playing channel.
        assertEquals("", text(act, R.id.bottom_preview_now_body_v));
        assertEquals("", text(act, R.id.bottom_preview_next_body_v));
    }

    /** The search key asks the recogniser; its text comes back as Android hands it. */
    public static void say(LiveAct act, String text) {
        // SEARCH makes the activity start the recogniser for a result; Robolectric records that
        // request rather than running it.
        act.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        ShadowActivity.IntentForResult asked = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // Answers the request with RESULT_OK and a one-element EXTRA_RESULTS list, the form in
        // which a recogniser returns its candidates.
        shadowOf(act).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList(text))));
    }

    /** Voice on live TV: a number switches the channel; a name shows the channels found, and the pick plays. */
    @Test
    public void voiceNumberAndRecommendation() throws Exception {
        // The speech manager and database are singletons; clearing them makes this test build its
        // own instead of reusing another test's.
        SpeechTaskManager.instance = null;
        SpeechDBMgr.Ins().release();
        for (String id : new String[]{"1", "2", "12"}) {
            media(LIVE + id + ".m3u8");
        }
        // Built without the launcher's intent, so LiveAct starts on its own defaults.
        LiveAct act = Robolectric.buildActivity(LiveAct.class).setup().get();
        waitFor(() -> act.chalSelector.isReady());
        // A bare number is taken as a channel number: "12" plays LIVE + "12.m3u8".
        say(act, "12");
        waitFor(() -> (LIVE + "12.m3u8").equals(act.curPlayUrl));

        // A phrase holding a channel name opens the recommendation popup instead of switching;
        // "City News" is channel 2, whose stream is registered above.
        say(act, "我要看City News");
        waitFor(() -> act.recomWindow != null && act.recomWindow.popupWindow.isShowing());
        RecyclerView list = act.recomWindow.recyclerView;
        // The popup's content lies outside the activity's window, so it gets its own layout before
        // its rows are read.
        layout(act.recomWindow.popupWindow.getContentView());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("City News", ((TextView) list.getChildAt(0).findViewById(R.id.recom_item_textv)).getText().toString());
        list.getChildAt(0).performClick();
        waitFor(() -> (LIVE + "2.m3u8").equals(act.curPlayUrl));
        assertEquals("City News", AppMain.curChal.getShowName());
    }

    /** Voice on live TV from the launcher: next channel, pause and play. */
    @Test
    public void voicePlayerCommands() throws Exception {
        // Cleared so that this test's speech manager and database are new.
        SpeechTaskManager.instance = null;
        SpeechDBMgr.Ins().release();
        // Only channels 1 and 2 are registered: the default one and the one that "next channel"
        // moves to.
        media(LIVE + "1.m3u8");
        media(LIVE + "2.m3u8");
        LiveAct act = liveFromLauncher();
        waitFor(() -> act.playerBind.videoView.isPlaying());
        say(act, "下一台");
        // Both conditions are needed, since the URL alone could match before the new stream has
        // begun.
        waitFor(() -> (LIVE + "2.m3u8").equals(act.curPlayUrl) && act.playerBind.videoView.isPlaying());
        say(act, "暂停");
        // Pause is checked by playback stopping, since the URL stays the same.
        waitFor(() -> !act.playerBind.videoView.isPlaying());
        say(act, "播放");
        waitFor(() -> act.playerBind.videoView.isPlaying());
    }

    private static PlaybackAct openCatchUp() throws Exception {
        // Built directly, with no launcher or voice intent.
        PlaybackAct act = Robolectric.buildActivity(PlaybackAct.class).setup().get();
        // Three channels and a non-empty guide mark the screen ready; the first channel's guide
        // loads without any pick.
        waitFor(() -> act.chalAdapter.getCount() == 3 && act.epgAdapter.getCount() > 0);
        return act;
    }

    /** The catch-up screen shows the first channel's guide of today, then another channel's. */
    @Test
    public void guideOfAChannel() throws Exception {
        PlaybackAct act = openCatchUp();
        layout(act.getWindow().getDecorView());
        // Five programmes today for channel 1, with the first row joining start, end and title:
        // "00:00-06:00 Night News".
        assertEquals(5, act.epgAdapter.getCount());
        assertEquals("00:00-06:00 Night News", ((TextView) act.epgListView.getChildAt(0).findViewById(R.id.epgitem)).getText().toString());

        act.browseChal(2);
        // browseChal(2) moves to the third channel; the title check ties the count of 4 to that
        // channel's guide.
        waitFor(() -> act.epgAdapter.getCount() == 4 && "Replay Classics".equals(((EpgObj) act.epgAdapter.getItem(0)).getTitle()));
    }

    private static long midnight(int daysAgo) {
        // Start of the local day daysAgo days back, as epoch seconds: with daysAgo 1 it is
        // yesterday's 00:00 in the system zone.
        return LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    private static void pickDay(PlaybackAct act, int day) {
        // The day strip's rows exist only after layout; row n is the day n days back, as the
        // midnight(1) check below shows for row 1.
        layout(act.getWindow().getDecorView());
        act.weekListView.getChildAt(day).performClick();
    }

    /**
     * Catch-up from live TV's voice: day 4 then day 1 at once, and one channel then another at
     * once, list and play the day and channel picked last, whichever fetch ends last.
     */
    @Test
    public void catchUpQuickPicksListAndPlayTheLastOne() throws Exception {
        SpeechTaskManager.instance = null;
        SpeechDBMgr.Ins().release();
        media(LIVE + "1.m3u8");
        LiveAct live = liveFromLauncher();
        waitFor(() -> live.chalSelector.isReady());
        // The catch-up command makes live TV start the catch-up screen; its intent is waited for
        // and built into PlaybackAct, so the screen starts as voice opens it.
        say(live, "回看");
        Intent next = VoiceTest.waitForScreen();
        assertEquals(PlaybackAct.class.getName(), next.getComponent().getClassName());
        PlaybackAct act = Robolectric.buildActivity(PlaybackAct.class, next).setup().get();
        waitFor(() -> act.chalAdapter.getCount() == 3 && act.epgAdapter.getCount() > 0);
        // A first pick of day 1 is allowed to finish, so the race below starts from a settled
        // list.
        pickDay(act, 1);
        waitFor(() -> fetched(act.epgManager));

        // Day 4 and then day 1 with no idling between: whichever fetch ends last, the selection
        // and the list must be day 1's.
        pickDay(act, 4);
        pickDay(act, 1);
        waitFor(() -> fetched(act.epgManager));
        assertEquals(1, act.weekAdapter.getWeekSelIndex());
        // The first programme of day 1 starts at yesterday's midnight, so its play timestamp
        // equals midnight(1).
        assertEquals(String.valueOf(midnight(1)), ((EpgObj) act.epgAdapter.getItem(0)).getPlayTimestamp());

        // The same race across channels, 1 and then 0, so channel 0 must win.
        act.browseChal(1);
        act.browseChal(0);
        waitFor(() -> fetched(act.epgManager));
        // Row 1 of the first channel's day is the 06:00–12:00 slot.
        EpgObj programme = (EpgObj) act.epgAdapter.getItem(1);
        assertEquals("Morning Report", programme.getTitle());
        // The catch-up URL carries the channel id, then the start and end seconds: with
        // midnight(1) at 1,700,000,000 it ends in "/1/1700021600-1700043200.m3u8".
        String url = "http://127.0.0.1:18080/dvr/mt9txb8x/play/1/" + (midnight(1) + 6 * 3600) + "-" + (midnight(1) + 12 * 3600) + ".m3u8";
        // Registered before the click so the player can open it.
        media(url);
        layout(act.getWindow().getDecorView());
        act.epgListView.performItemClick(act.epgListView.getChildAt(1), 1, 1);
        waitFor(() -> act.videoView.isPlaying());
        assertEquals(url, act.curPlayUrl);
    }

    /** A day of the strip and a programme of it: the programme plays; clicking it again goes full screen. */
    @Test
    public void catchUpDayAndProgramme() throws Exception {
        PlaybackAct act = openCatchUp();
        layout(act.getWindow().getDecorView());
        // The strip has seven day rows.
        assertEquals(7, act.weekListView.getChildCount());
        View day = act.weekListView.getChildAt(2);
        // Kept to compare by identity: the list counts as refreshed once its first item is a
        // different object.
        Object before = act.epgAdapter.getItem(0);
        day.performClick();
        assertEquals(2, act.weekAdapter.getWeekSelIndex());
        waitFor(() -> act.epgAdapter.getItem(0) != before);

        EpgObj programme = (EpgObj) act.epgAdapter.getItem(1);
        // Built from the programme's own timestamps, so it holds whatever day was picked.
        String url = "http://127.0.0.1:18080/dvr/mt9txb8x/play/1/" + programme.getPlayTimestamp() + "-"
                + programme.getEndTimestamp() + ".m3u8";
        media(url);
        layout(act.getWindow().getDecorView());
        act.epgListView.performItemClick(act.epgListView.getChildAt(1), 1, 1);
        waitFor(() -> act.videoView.isPlaying());
        assertEquals(url, act.curPlayUrl);
        layout(act.getWindow().getDecorView());
        // A row that is playing gets a suffix inviting a second click for full screen.
        assertTrue(((TextView) act.epgListView.getChildAt(1).findViewById(R.id.epgitem)).getText().toString().endsWith("(再次点击全屏)"));

        // A second click on the playing row goes to full screen and hides the guide list.
        act.epgListView.performItemClick(act.epgListView.getChildAt(1), 1, 1);
        assertTrue(act.fullScreen);
        assertEquals(View.GONE, act.epgListView.getVisibility());
    }

    /** The launcher starts the translator, leaving favourites and history, and offers no update by default; its live view opens live TV, where in English a Chinese channel name said shows translated, the second time from the cache. */
    @Test
    public void launcherStartTranslatesChannelNamesOnLiveTv() throws Exception {
        // All four singletons are cleared so that the launcher and this test use new speech,
        // translation and VOD managers.
        SpeechTaskManager.instance = null;
        SpeechDBMgr.Ins().release();
        TranslationDBMgr.ins = null;
        VodDatabaseManager.instance = null;
        // One favourite and one history row are added before the launcher starts, so the counts of
        // 1 below show that its start kept them.
        VODMovie movie = new VODMovie();
        VodDatabaseManager.getInstance().addFavorite(movie);
        VodDatabaseManager.getInstance().addHistory(movie);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Blocks on the launcher's background database set-up and update check, so the asserts
        // below see both finished.
        VodTaskManager.getInstance().initDbFuture.get();
        VodTaskManager.getInstance().updateFuture.get();
        assertTrue(GoogleTranslationer.Ins().isInited());
        assertEquals(1, VodDatabaseManager.getInstance().countFavorites());
        assertEquals(1, VodDatabaseManager.getInstance().countHistory());
        assertNull(main.downloadUpdateDialog);

        MainActivity.getLiveV(main).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveAct.class.getName(), next.getComponent().getClassName());
        // The language is set before LiveAct is built, so the activity starts in English.
        ViewUtils.setLanguage(main, "en");
        LiveAct act = Robolectric.buildActivity(LiveAct.class, next).setup().get();
        waitFor(() -> act.chalSelector.isReady());
        // The name is not cached yet, so it goes through WebTranslator, whose table gives
        // "Documentary".
        say(act, "我要看纪录片");
        waitFor(() -> "Documentary".equals(shownRecom(act)));
        // The cached entry is what the second time shows.
        TranslationDBMgr.Ins().saveTranslation("纪录片", "en", "Docs");
        say(act, "我要看纪录片");
        // "Docs" differs from the table's answer, so seeing it proves the cache is read before the
        // web translator.
        waitFor(() -> "Docs".equals(shownRecom(act)));
    }

    private static String shownRecom(LiveAct act) {
        // Gives null while the popup is absent or hidden, so waitFor keeps polling instead of
        // failing on a missing view.
        if (act.recomWindow == null || !act.recomWindow.popupWindow.isShowing()) {
            return null;
        }
        layout(act.recomWindow.popupWindow.getContentView());
        return ((TextView) act.recomWindow.recyclerView.getChildAt(0).findViewById(R.id.recom_item_textv)).getText().toString();
    }
}
