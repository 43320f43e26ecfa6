/*
 * Runs the VOD screens end to end under Robolectric, the way the launcher starts them. Most tests
 * build the launcher activity, click an entry of its top row, take the intent it sends, and build
 * the VOD MainActivity from that intent. They then inspect the fragment placed in the main
 * container. The static helpers do four jobs: they poll a condition while advancing the paused
 * main looper, force a 1920x1080 layout so RecyclerViews create children before getChildAt, send
 * key events, and wait for every detail-page load to settle. The voice tests reuse these helpers,
 * and each test relies on the singleton reset in logIn.
 */
package com.models.vod.newvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieUrl;
import com.models.vod.fragments.FavHistoryMoviesFragment;
import com.models.vod.fragments.MoviesPageFragment;
import com.googletranslationer.db.cls.TranslationDBMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

import app.cache.AppDbHolder;
import app.home.DetailFragment;
import app.home.HomeFragment;
import app.home.HotMoviesFragment;
import app.home.VodMainFragment;
import app.home.VodSearchFragment;
import app.vod.loader.VodLoader;
import app.vod.store.VodDatabaseManager;
import app.vod.tasks.VodTaskManager;
import app.vod.ui2.FilterPanel;
import helpers.ActionBroker;
import vod.cache.VodCacheManager;
import com.models.crvod.newvod.CrVodTest;
import com.renbevia.live.LiveTvTest;

/**
 * The VOD screens started as the launcher starts them, against the stand-in server, with the
 * logged-in state a successful login leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class VodScreensTest {

    @Before
    public void logIn() throws Exception {
        // What a successful login leaves.
        LiveTvTest.logInForTest();
        // Each test has a fresh app: its singletons start again.
        ActionBroker.instance = null;
        // Static fields outlive a single test in the same JVM, so clearing each singleton here
        // makes the next getInstance start from the new test's application instead of a previous
        // test's stores.
        VodDatabaseManager.instance = null;
        AppDbHolder.instance = null;
        VodLoader.instance = null;
        VodCacheManager.s_instance = null;
        VodTaskManager.instance = null;
        TranslationDBMgr.ins = null;
    }

    /**
     * Polls up to 500 rounds. Each round advances the main looper's clock 10 ms and sleeps 10 ms
     * of real time, so both posted callbacks and background threads can progress; the whole wait
     * is at most about 5 s.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // idleFor runs main-thread messages whose time falls within the next 10 ms, including
            // delayed posts that a plain idle would leave queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // A last idle and assert: a condition still false after 500 rounds fails the test here
        // rather than letting the caller go on.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Clicks entry i of the launcher's top row and starts the VOD screen with the intent it sends. */
    static MainActivity open(int entry) throws Exception {
        // Uses a freshly built launcher, so each call clicks a new top row.
        return open(launcher(), entry);
    }

    static com.renbevia.MainActivity launcher() throws Exception {
        // setup() drives the launcher through create, start and resume, as the system would on
        // launch.
        com.renbevia.MainActivity launcher = Robolectric.buildActivity(com.renbevia.MainActivity.class).setup().get();
        // The launcher's start clears the catalogue store first.
        VodTaskManager.getInstance().initDbFuture.get();
        // Without a measure and layout pass the top RecyclerView has no child views, and
        // getChildAt(entry) in launcherIntent would return null.
        layout(launcher.homeTopRv);
        return launcher;
    }

    static MainActivity open(com.renbevia.MainActivity launcher, int entry) throws Exception {
        // The intent comes from the launcher's own click, so the VOD screen sees the same extras a
        // user's click would give it.
        return Robolectric.buildActivity(MainActivity.class, launcherIntent(launcher, entry)).setup().get();
    }

    /** Clicks entry i of the launcher's top row: the intent it sends to the VOD screen. */
    static Intent launcherIntent(com.renbevia.MainActivity launcher, int entry) throws Exception {
        // The click may start the activity from a posted callback, so the next line waits until
        // the shadow records a started activity.
        launcher.homeTopRv.getChildAt(entry).performClick();
        waitFor(() -> shadowOf(launcher).peekNextStartedActivityForResult() != null);
        // getNext... removes the intent from the shadow's queue, so a later call sees only a later
        // start.
        Intent sent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        // Guards against the click having started some other screen, which would make the test
        // build the wrong activity.
        assertEquals(MainActivity.class.getName(), sent.getComponent().getClassName());
        return sent;
    }

    static Fragment shown(MainActivity act) {
        // Idling first commits pending fragment transactions; without it findFragmentById could
        // still return the previous page or null.
        shadowOf(Looper.getMainLooper()).idle();
        return act.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    static void layout(View root) {
        // Exact 1920x1080 specs: on the w960dp xhdpi qualifier some tests use, this equals the
        // screen in pixels, so child positions match a real 1080p TV.
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
    }

    static void press(View v, int keyCode) {
        // Only ACTION_DOWN is sent, and to the view itself, so the view's own key handling sees it
        // without a focus search from the window.
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    static String text(View v) {
        // Throws ClassCastException if the view is not a TextView; callers pass only text views.
        return ((TextView) v).getText().toString();
    }

    /** Types keys of the search page's keyboard by their labels. */
    static void type(VodSearchFragment search, String... labels) {
        // The keyboard grid needs a layout pass before its children exist.
        layout(search.getView());
        // Adapter position and child index are taken as equal, which holds only while the whole
        // keyboard fits without scrolling.
        List<String> keys = Arrays.asList(search.keyAdapter.keys);
        for (String label : labels) {
            // A label not on the keyboard gives index -1; getChildAt(-1) returns null and the
            // click throws, which fails the test.
            search.keyRecycler.getChildAt(keys.indexOf(label)).performClick();
        }
    }

    static VodSearchFragment searchPage(MainActivity act) throws Exception {
        VodSearchFragment search = (VodSearchFragment) shown(act);
        // Waits for the initial list so a typed keyword is not overwritten by the initial load
        // arriving later.
        waitFor(() -> search.movieAdapter.itemCount > 0);
        return search;
    }

    /** The home menu focuses its first button and opens the page of each button. */
    @Test
    public void homeMenuOpensEachPage() throws Exception {
        MainActivity act = open(0);
        HomeFragment home = (HomeFragment) shown(act);
        // The buttons array is filled asynchronously; the focus check waits until the menu is
        // built and focused.
        waitFor(() -> home.buttons != null && home.buttons[0].hasFocus());
        // Each row holds the button, the fragment class it must open, and the id of that page's
        // title view, or null where no title is checked (search).
        Object[][] pages = {{home.searchButton, VodSearchFragment.class, null},
                {home.buttons[0], MoviesPageFragment.class, R.id.movies_page_title_v},
                {home.buttons[5], FavHistoryMoviesFragment.class, R.id.fav_history_movies_page_title_v},
                {home.buttons[6], FavHistoryMoviesFragment.class, R.id.fav_history_movies_page_title_v}};
        for (Object[] page : pages) {
            View button = (View) page[0];
            button.performClick();
            Fragment opened = shown(act);
            assertEquals(page[1], opened.getClass());
            if (page[2] != null) {
                // The page title must equal the title the home button carries in its tag.
                assertEquals(button.getTag(R.id.home_kind_title), text(opened.getView().findViewById((Integer) page[2])));
            }
            // Popping returns to the same HomeFragment, so the next row's button belongs to the
            // page actually shown.
            act.getSupportFragmentManager().popBackStackImmediate();
            assertEquals(HomeFragment.class, shown(act).getClass());
        }
    }

    /** The browser loads platforms, categories and movies; its tips menu's filter narrows the grid to a category. */
    @Test
    public void browserWithFilterFromTheTipsMenu() throws Exception {
        // A bare intent with no extras opens the browser directly, without the launcher.
        MainActivity act = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        VodMainFragment page = (VodMainFragment) shown(act);
        // The adapters load in the background; the assertions below need the content list loaded
        // first.
        waitFor(() -> page.contentAdapter.itemCount > 0);
        assertEquals(2, page.leftKindAdapter.itemCount);
        assertEquals("Series", page.leftKindAdapter.getKind(0).getName());
        assertEquals("Costume", page.rightKindAdapter.getKind(0).getName());
        assertEquals("宫廷往事", page.contentAdapter.getMovie(0).getTitle());

        page.tipsText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.tipsPopup.popupWindow.isShowing());
        page.tipsPopup.filterButton.performClick();
        // The filter panel is created on the click and fills its categories later, so the wait
        // covers both its creation and its three entries.
        waitFor(() -> page.filterPanel != null && page.filterPanel.categoryAdapter.itemCount == 3);
        FilterPanel panel = page.filterPanel;
        assertTrue(panel.popupWindow.isShowing());
        // The panel's content view lives in a popup, outside the activity's layout, so it needs
        // its own layout pass to get child views.
        layout(panel.contentView);
        // "All", then the categories: Series, Movies
        assertEquals("Movies", text(panel.categoryList.getChildAt(2).findViewById(R.id.vod_filter_category_item_text_v)));
        panel.categoryList.getChildAt(2).performClick();
        // Waits for both the selected kind and the reloaded grid, since the kind changes before
        // the new page of ten movies arrives.
        waitFor(() -> page.selectedKind.getKid() == -4 && page.contentAdapter.itemCount == 10);
        assertFalse(panel.popupWindow.isShowing());
        // The selected kind's name joins the category with the three other filter values, left at
        // All.
        assertEquals("Movies|All|All|All", page.selectedKind.getName());
        // The page indicator reads current page over page count after the narrowed reload.
        assertEquals("1/12", page.pageText.getText().toString());
    }

    /** Search finds a movie by its initials typed on the pinyin keyboard and on the T9 keys. */
    @Test
    public void searchByPinyinAndByT9() throws Exception {
        // Entry 2 of the launcher's top row opens the search page.
        VodSearchFragment search = searchPage(open(2));
        // Two initials typed in sequence; the search runs on the whole keyword "gt".
        type(search, "g", "t");
        waitFor(() -> search.movieAdapter.itemCount == 1);
        assertEquals("宫廷往事", ((VODMovie) search.movieAdapter.movies.get(0)).getTitle());

        // Opens the T9 popup; the next line clicks the key whose label is the digit and its
        // letters separated by a newline.
        search.t9KeyButton.performClick();
        type(search, "4\nghi");
        assertTrue(search.t9Popup.popupWindow.isShowing());
        View t9 = search.t9Popup.contentView;
        // Calls the popup's key listener directly with DPAD_LEFT, which picks the first letter and
        // closes the popup, as the following waits assert.
        search.t9Popup.keyListener.onKey(t9, KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        waitFor(() -> !search.t9Popup.popupWindow.isShowing());
        assertEquals("g", search.searchInput.getText().toString());
        // the result of "g" itself: the list of "gt" already held one movie
        waitFor(() -> "g|1".equals(text(search.inputText)) && search.movieAdapter.itemCount == 1);
        assertEquals("宫廷往事", ((VODMovie) search.movieAdapter.movies.get(0)).getTitle());
    }

    /** Delete and clear on an empty keyword change nothing: the hot list stays. */
    @Test
    public void emptyKeywordKeysAreIgnored() throws Exception {
        VodSearchFragment search = searchPage(open(2));
        // Held to check that the hint text shown with the hot list is unchanged afterwards.
        CharSequence hot = search.inputText.getText();
        int count = search.movieAdapter.itemCount;
        // Delete and clear keys pressed on an empty keyword.
        type(search, "del", "empty");
        // No message with that what-code is queued by either key.
        assertFalse(search.handler.hasMessages(32));
        // Advances a full second so any delayed work the keys might have posted would run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", search.searchInput.getText().toString());
        assertEquals(hot.toString(), search.inputText.getText().toString());
        assertEquals(count, search.movieAdapter.itemCount);
    }

    /** The history page lists what was watched; MENU deletes one movie and clear-all empties it. */
    @Test
    public void historyDeleteOneAndClearAll() throws Exception {
        // For mid 101 the movie gets kid 10 and pid 1; for 201, kid 20 and pid 2.
        for (int mid : new int[]{101, 201}) {
            VODMovie m = new VODMovie();
            m.setMid(mid);
            m.setKid(mid / 10);
            m.setPid(mid / 100);
            m.setTitle("m" + mid);
            // what the detail page leaves: a watched movie in the history, the second also a favourite
            VodTaskManager.getInstance().startMovieRefresh(RuntimeEnvironment.getApplication(), null, m, -1, true, false, null);
            // mid / 100 is the expected history size after each refresh: 1 after movie 101, 2
            // after movie 201.
            waitFor(() -> VodDatabaseManager.getInstance().countHistory() == mid / 100);
            if (mid == 201) {
                // Refreshed again with the second flag set; the wait below expects a favourite to
                // be recorded, and only movie 201 gets this call.
                VodTaskManager.getInstance().startMovieRefresh(RuntimeEnvironment.getApplication(), null, m, -1, true, true, null);
                waitFor(() -> VodDatabaseManager.getInstance().countFavorites() == 1);
            }
        }
        MainActivity act = open(0);
        HomeFragment home = (HomeFragment) shown(act);
        waitFor(() -> home.buttons != null && home.buttons[0].hasFocus());
        // Button 6 opens the favourites list, which must hold only m201.
        home.buttons[6].performClick();
        FavHistoryMoviesFragment favs = (FavHistoryMoviesFragment) shown(act);
        waitFor(() -> favs.movieAdapter.itemCount == 1);
        assertEquals("m201", favs.movieAdapter.getMovie(0).getTitle());
        // Back to home before opening the history page with the same home fragment.
        act.getSupportFragmentManager().popBackStackImmediate();

        // Button 5 opens the history, which must list both watched movies.
        home.buttons[5].performClick();
        FavHistoryMoviesFragment page = (FavHistoryMoviesFragment) shown(act);
        waitFor(() -> page.movieAdapter.itemCount == 2);
        // Layout so the history grid has child views to send the key to.
        layout(page.getView());
        // MENU on the first row opens a confirm dialog; its positive button, clicked next, deletes
        // that one movie.
        press(page.contentRecyclerView.getChildAt(0), KeyEvent.KEYCODE_MENU);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> page.movieAdapter.itemCount == 1);
        // The deletion reaches the store, not only the list.
        assertEquals(1, VodDatabaseManager.getInstance().countHistory());

        // Clear-all also asks for confirmation before emptying the list.
        page.clearAllView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> page.movieAdapter.itemCount == 0);
        assertEquals(0, VodDatabaseManager.getInstance().countHistory());
        // Clearing the history leaves the favourite in place.
        assertEquals(1, VodDatabaseManager.getInstance().countFavorites());
    }

    /** The hot page the launcher's Hot entry opens, once its first page is shown. */
    static HotMoviesFragment hotPage(com.renbevia.MainActivity launcher) throws Exception {
        // Entry 1 of the launcher's top row opens the hot page.
        HotMoviesFragment hot = (HotMoviesFragment) shown(open(launcher, 1));
        // "1/2" means the first of two pages is shown, so the grid holds its first 14 movies.
        waitFor(() -> "1/2".equals(text(hot.getView().findViewById(R.id.hot_page_v))));
        layout(hot.getView());
        return hot;
    }

    /**
     * Hot: the first 14 hot movies of the server's first category (Movies) under its header, DOWN
     * on the second row to the next 14 and UP on the first row back; a click opens the detail.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-xhdpi")
    public void hotMoviesPageAndOpenTheirDetail() throws Exception {
        HotMoviesFragment hot = hotPage(launcher());
        View page = hot.getView().findViewById(R.id.hot_page_v);
        RecyclerView grid = hot.movieAdapter.recyclerView;
        // The header joins the category title with the total count, 28, which is two pages of 14.
        assertEquals("Movies - Hot|28", text(hot.getView().findViewById(R.id.hot_kind_v)));
        // on a 1080p screen every tile lies in the grid, its title included
        assertEquals(14, grid.getChildCount());
        for (int i = 0; i < 14; i++) {
            assertTrue(grid.getChildAt(i).getBottom() <= grid.getHeight());
        }
        VODMovie first = hot.movieAdapter.getMovie(0);
        assertEquals("Star Voyage", first.getTitle());
        // a key reaches the item that has the focus
        grid.getChildAt(7).requestFocus();
        press(grid.getChildAt(7), KeyEvent.KEYCODE_DPAD_DOWN);
        // Waits for both the page indicator and the reloaded adapter, since the indicator can
        // change before the next 14 arrive.
        waitFor(() -> "2/2".equals(text(page)) && hot.movieAdapter.itemCount == 14);
        // The adapter's data changed, so layout again before taking child 0 of the new page.
        layout(hot.getView());
        grid.getChildAt(0).requestFocus();
        press(grid.getChildAt(0), KeyEvent.KEYCODE_DPAD_UP);
        waitFor(() -> "1/2".equals(text(page)));
        // UP on the first row returns to page 1, shown again starting with the same movie.
        assertEquals(first.getTitle(), hot.movieAdapter.getMovie(0).getTitle());

        layout(hot.getView());
        grid.getChildAt(0).performClick();
        // The detail replaces the hot page inside the same VOD activity.
        DetailFragment detail = (DetailFragment) shown((MainActivity) hot.getActivity());
        waitFor(() -> detail.movieDetail != null);
        assertEquals(first.getTitle(), detail.titleView.getText().toString());
    }

    /** Hot opened a second time from the same launcher shows its first page again. */
    @Test
    public void hotOpensTwice() throws Exception {
        com.renbevia.MainActivity launcher = launcher();
        // Finishing the first hot screen and opening it again from the same launcher clicks its
        // top row a second time.
        hotPage(launcher).getActivity().finish();
        // A full page of 14 shows the first page loaded again instead of an empty or stale grid.
        assertEquals(14, hotPage(launcher).movieAdapter.itemCount);
    }

    private static List<Future<?>> detailLoads() {
        VodTaskManager tasks = VodTaskManager.getInstance();
        VodLoader loader = VodLoader.getInstance();
        // Any of the four fields may be null if that load has not started; waitForLoads treats
        // null as ended.
        return Arrays.asList(tasks.movieDetailFuture, tasks.refreshFuture, loader.movieDetailsFuture, loader.movieUrlFuture);
    }

    /**
     * The detail page plays once every detail and url load it started has ended and been handled:
     * the page starts several, and a late one starts the episode again.
     */
    static void waitForPlaying(DetailFragment detail) throws InterruptedException {
        // Both the player's prepared flag and the video view's state must hold once the loads
        // settle.
        waitForLoads(() -> detail.isPrepared && detail.videoView.isPlaying());
    }

    /** Every detail and url load that the page started has ended and been handled, and then the condition holds. */
    static void waitForLoads(BooleanSupplier then) throws InterruptedException {
        waitFor(() -> {
            List<Future<?>> loads = detailLoads();
            // While any load still runs, the page may yet restart the episode, so the condition is
            // not checked.
            if (!loads.stream().allMatch(f -> f == null || f.isDone())) {
                return false;
            }
            // Runs the finished loads' main-thread callbacks, which may start new loads.
            shadowOf(Looper.getMainLooper()).idle();
            // If handling started a new load, a field now holds a different Future, so the list no
            // longer equals the earlier one and polling goes on. For example, a detail load that
            // ends and starts a url load makes this false until the url load ends too.
            return loads.equals(detailLoads()) && then.getAsBoolean();
        });
    }

    /** Opens the series 宫廷往事 from search results as a user would; its five episodes play. */
    static DetailFragment openSeries(MainActivity act) throws Exception {
        for (int n = 1; n <= 5; n++) {
            // Registers each episode's source with a duration of 600,000 ms (600 s), so the shadow
            // player knows its length when the page prepares it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:18080/vod/palace/0" + n + ".m3u8"),
                    new ShadowMediaPlayer.MediaInfo(600_000, 0));
        }
        VodSearchFragment search = searchPage(act);
        // The single initial reaches the series, so its result list has one movie.
        type(search, "g");
        waitFor(() -> search.movieAdapter.itemCount == 1);
        layout(search.getView());
        // Clicking the result opens its detail page in the same activity, as a user's click would.
        search.contentRecycler.getChildAt(0).performClick();
        DetailFragment detail = (DetailFragment) shown(act);
        waitForPlaying(detail);
        return detail;
    }

    /**
     * The detail page shows the series and its episodes and plays the first; the favourite
     * toggles; progress is saved every 30 s; the option menu in full screen changes aspect,
     * decoder and speed.
     */
    @Test
    public void detailPlaysSavesProgressAndTakesTheOptionMenu() throws Exception {
        MainActivity act = open(2);
        DetailFragment detail = openSeries(act);
        assertEquals("宫廷往事", detail.titleView.getText().toString());
        assertEquals(1, detail.pageAdapter.getItemCount());
        assertEquals(5, detail.episodeAdapter.getItemCount());
        // The url is held as a path relative to the server.
        assertEquals("/vod/palace/01.m3u8", detail.movieUrl.getUrl());
        // Advances 31 s of the looper clock, just past one 30 s save interval.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The saved position for this episode's url is at least the 30 s the player ran.
        assertTrue(VodDatabaseManager.getInstance().findMatchingMovieUrl(detail.movieUrl).getPlayProgress() >= 30_000);

        detail.favButton.performClick();
        // After the toggle the button offers the opposite action, so it reads unfav.
        assertEquals(act.getString(R.string.unfav), detail.favButton.getText().toString());

        detail.fullScreenButton.performClick();
        assertTrue(detail.fullScreen);
        // Chooses 21:9 in the ratio menu; the aspect button then shows the next ratio, 16:9.
        chooseOption(act, detail, R.string.ratio, act.getString(R.string.res_21_9));
        assertEquals(6, detail.videoView.getAspectMode());
        assertEquals(act.getString(R.string.res_16_9), detail.aspectButton.getText().toString());
        chooseOption(act, detail, R.string.decoder_mode, act.getString(R.string.sf_dec));
        // The decoder choice is stored in the default preferences under this key.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(act).getBoolean("pref_key_using_media_codec", true));
        chooseOption(act, detail, R.string.speed, "1.5X");
        // The speed submenu lists the speeds from the resource array, in its order.
        assertEquals(Arrays.asList(act.getResources().getStringArray(R.array.speed_arr)), detail.subMenuAdapterView.getData());
    }

    /**
     * On a 1080p TV: the detail's buttons read on one line; the playing episode's number reads when
     * focused; the finish tip shows only when the last episode ends; full screen shows the player alone,
     * at 16:9 and 21:9, and BACK brings back the small player in its frame.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w960dp-h540dp-land-xhdpi")
    public void detailOnATvScreen() throws Exception {
        MainActivity act = open(2);
        DetailFragment detail = openSeries(act);
        // The finish tip stays hidden while an episode plays.
        assertFalse(detail.playTipsView.isShown());
        // The checks below then run with the favourite button showing its label after the toggle.
        detail.favButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Button[] buttons = {detail.favButton, detail.aspectButton, detail.fullScreenButton, detail.decoderButton};
        for (Button button : buttons) {
            CrVodTest.assertWhole(button);
            // getLineCount() is 1 only if the label fits the button without wrapping.
            assertEquals(button.getText() + " wraps", 1, button.getLineCount());
        }

        // Child 4 is the last of the five episodes.
        View last = detail.episodeAdapter.recyclerView.getChildAt(4);
        last.performClick();
        waitForPlaying(detail);
        // the playing episode's colour reads on the focused background and tells it from the others
        int focused = act.getColor(R.color.focus_color), text = ((TextView) last).getCurrentTextColor();
        // The playing episode's colour must differ from both the focus colour and white.
        assertTrue(text != focused && text != Color.WHITE);
        assertFalse(detail.playTipsView.isShown());

        detail.fullScreenButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.fullScreen);
        for (Button button : buttons) {
            // No button may sit above the player in z, or it would draw over the full-screen
            // picture.
            assertTrue(button.getText() + " over the player", button.getZ() <= detail.playRoot.getZ());
        }
        // nothing of the page shows through the player, at 16:9 and around a 21:9 picture
        View[] page = {buttons[0], buttons[3], last};
        // Checked at the default ratio and again after 21:9, where the picture leaves bands that
        // must stay black.
        assertHidden(act, page);
        chooseOption(act, detail, R.string.ratio, act.getString(R.string.res_21_9));
        assertHidden(act, page);
        // BACK goes through the activity's onKeyDown, as a remote press would.
        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(detail.fullScreen);
        // the small player's frame shows again around the picture
        int[] at = new int[2];
        detail.playRoot.getLocationInWindow(at);
        // Two pixels in from the player's left edge at mid-height, the frame must be drawn, not
        // the player's black.
        assertNotEquals(Color.BLACK, screen(act).getPixel(at[0] + 2, at[1] + detail.playRoot.getHeight() / 2));
        // 601 s passes the 600 s length registered for the last episode, so it ends and the finish
        // tip shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(601));
        assertTrue(detail.playTipsView.isShown());
    }

    /** The screen as its next frame draws it. */
    private static android.graphics.Bitmap screen(MainActivity act) {
        View root = act.getWindow().getDecorView();
        // Layout the whole window first so the bitmap has the 1920x1080 size and current
        // positions.
        layout(root);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        // Real pixels need the native graphics mode that the calling test declares.
        root.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** Where each view lies, the screen shows the player's black alone. */
    private static void assertHidden(MainActivity act, View... views) {
        // One drawn frame is checked for all the views.
        android.graphics.Bitmap shown = screen(act);
        int[] at = new int[2];
        for (View view : views) {
            view.getLocationInWindow(at);
            // Samples every fourth pixel down each view's middle column; every sample must be pure
            // black.
            for (int y = at[1]; y < at[1] + view.getHeight(); y += 4) {
                assertEquals(view + " shows at " + y, Color.BLACK, shown.getPixel(at[0] + view.getWidth() / 2, y));
            }
        }
    }

    /**
     * Opens the option menu with MENU (the player has the focus in full screen), its entry titled
     * by the string, and clicks the sub entry with the label; the menu closes after the choice.
     */
    static void chooseOption(MainActivity act, DetailFragment detail, int menu, String label) {
        // Settles pending focus changes so MENU reaches the player, which holds the focus in full
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(detail.menuRoot.isShown());
        layout(detail.getView());
        // Finds the entry by its title in the menu data; a title not in the menu gives -1, a null
        // child and a failing click.
        detail.menuGrid.getChildAt(detail.menuAdapterView.getData().indexOf(detail.getString(menu))).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The submenu is filled by the click, so it needs a new layout before its children exist.
        layout(detail.getView());
        detail.subMenuGrid.getChildAt(detail.subMenuAdapterView.getData().indexOf(label)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the choice the menu must close, so the next chooseOption opens it afresh.
        assertFalse(detail.menuRoot.isShown());
    }
}
