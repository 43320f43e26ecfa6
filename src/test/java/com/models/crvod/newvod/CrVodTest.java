package com.models.crvod.newvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.models.vod.datas.VODMovie;
import com.rendara.data.UsrInfo;
import com.rendara.utils.AppAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.cache.AppDbHolder;
import app.lock.FavHistoryFragment;
import app.lock.PasswordFragment;
import app.lock.ReliefFragment;
import app.lock.VodDetailFragment;
import app.lock.VodMainFragment;
import app.lock.VodSearchFragment;
import app.ui.ChangePasswordDialog;
import app.vod.tasks.VodTaskManager;
import helpers.ActionBroker;
import com.renbevia.live.LiveTvTest;
import vod.cache.VodCacheManager;

/** The CR VOD screens from their activity, against the stand-in server, logged in as a test user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class CrVodTest {

    private Context ctx;
    private AppAdapter prefs;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        AppDbHolder.instance = null;
        VodCacheManager.s_instance = null;
        ActionBroker.instance = null;
        // A fresh account engine, started as the app starts it, so no other test's login is pending.
        VodTaskManager.instance = null;
        VodTaskManager.getInstance().init(RuntimeEnvironment.getApplication());
        // What a successful login leaves.
        LiveTvTest.logInForTest();
        prefs = AppAdapter.getInstance();
        for (int key : new int[]{R.string.cr_vod_relief_flag, R.string.cr_vod_password_key, R.string.type_input_key,
                R.string.type_key_key, R.string.app_language, R.string.notice_text}) {
            prefs.remove(ctx.getString(key));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds; the loader answers from its own threads. */
    private static void until(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out: " + what);
    }

    private static Fragment top(MainActivity activity) {
        ActionBroker broker = ActionBroker.getInstance();
        return broker.fragmentCount == 0 ? null : broker.fragments.get(broker.fragmentCount - 1);
    }

    /** The launcher's CR button, then its chooser's VOD entry, whose intent starts the CR screen. */
    private static ActivityController<MainActivity> controller;

    private static MainActivity open() {
        com.renbevia.MainActivity launcher = Robolectric.buildActivity(com.renbevia.MainActivity.class).setup().get();
        launcher.findViewById(R.id.main_cr_btn).performClick();
        launcher.crDialog.findViewById(R.id.cr_vod_btn).performClick();
        controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(launcher).getNextStartedActivityForResult().intent).setup();
        idle();
        return controller.get();
    }

    /** Disclaimer accepted and a password set, then the browser with its first page of movies. */
    private MainActivity openBrowser() throws InterruptedException {
        prefs.saveB(ctx.getString(R.string.cr_vod_relief_flag), true);
        prefs.saveStr(ctx.getString(R.string.cr_vod_password_key), "1234");
        MainActivity activity = open();
        PasswordFragment lock = (PasswordFragment) top(activity);
        lock.inputPasswordEdit.setText("1234");
        lock.okButton.performClick();
        until("browser", () -> top(activity) instanceof VodMainFragment);
        VodMainFragment main = (VodMainFragment) top(activity);
        // The left list starts with "all", which has no kinds of its own; the next entry is Movies.
        until("kinds", () -> main.kindLeftAdapter.itemCount > 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        main.kindLeftListener.onItemSelected(1);
        until("first page", () -> main.contentAdapter.itemCount > 0);
        return activity;
    }

    @Test
    public void disclaimerCountsDownThenAgreeingOpensThePasswordLock() {
        MainActivity activity = open();
        ReliefFragment relief = (ReliefFragment) top(activity);
        assertEquals("3", relief.countText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("2", relief.countText.getText().toString());
        assertFalse(relief.agreeButton.isShown() || relief.disagreeButton.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals("0", relief.countText.getText().toString());
        // Left at 0 and come back to, the screen counts down again.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(12100));
        assertTrue(relief.agreeButton.isShown() && relief.disagreeButton.isShown());
        relief.agreeButton.performClick();
        idle();
        assertTrue(prefs.getB(ctx.getString(R.string.cr_vod_relief_flag)));
        assertTrue(top(activity) instanceof PasswordFragment);
    }

    @Test
    public void passwordIsSetThenCheckedAndAWrongOneIsRefused() throws InterruptedException {
        prefs.saveB(ctx.getString(R.string.cr_vod_relief_flag), true);
        MainActivity first = open();
        PasswordFragment set = (PasswordFragment) top(first);
        assertTrue(set.newPasswordRoot.isShown() && !set.inputPasswordRoot.isShown());
        set.newPasswordEdit.setText("2468");
        set.confirmPasswordEdit.setText("1357");
        set.okButton.performClick();
        assertEquals(ctx.getString(R.string.cr_vod_password_error_twice), set.tipsView.getText().toString());
        set.confirmPasswordEdit.setText("2468");
        set.okButton.performClick();
        until("browser", () -> top(first) instanceof VodMainFragment);
        assertEquals("2468", prefs.getStr(ctx.getString(R.string.cr_vod_password_key)));
        first.exitApp();

        // Rebuilt at the lock, as after the system let the process go, it asks again.
        open();
        controller.recreate();
        idle();
        MainActivity second = controller.get();
        PasswordFragment check = (PasswordFragment) top(second);
        assertTrue(check.inputPasswordRoot.isShown() && !check.newPasswordRoot.isShown());
        check.inputPasswordEdit.setText("0000");
        check.okButton.performClick();
        idle();
        assertEquals(ctx.getString(R.string.cr_vod_input_error_please_again), check.tipsView.getText().toString());
        assertTrue(top(second) instanceof PasswordFragment);
        check.inputPasswordEdit.setText("2468");
        check.okButton.performClick();
        until("browser", () -> top(second) instanceof VodMainFragment);
    }

    /** A click on a list's item, as the remote's OK key gives it: the item takes focus, then clicks. */
    private static void press(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position, holder);
        holder.itemView.requestFocus();
        holder.itemView.performClick();
        idle();
    }

    private static void key(MainActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String firstTitle(java.util.List<VODMovie> movies) {
        return movies.get(0).getTitle();
    }

    @Test
    public void browserPagesThroughAKind() throws InterruptedException {
        MainActivity activity = openBrowser();
        VodMainFragment main = (VodMainFragment) top(activity);
        assertEquals(3, main.kindLeftAdapter.itemCount);
        assertEquals(2, main.kindRightAdapter.itemCount);
        assertEquals(11, main.currentKind.getKid());
        assertEquals("Action Movie 1", firstTitle(main.contentAdapter.movies));
        String firstPage = main.pageInfoView.getText().toString();

        // Down from the second row asks for the next page, up from the first row for the previous one.
        main.contentListener.onItemKey(main.contentAdapter.columnCount, KeyEvent.KEYCODE_DPAD_DOWN);
        until("second page", () -> "Action Movie 13".equals(firstTitle(main.contentAdapter.movies)));
        assertFalse(firstPage.equals(main.pageInfoView.getText().toString()));
        main.contentListener.onItemKey(0, KeyEvent.KEYCODE_DPAD_UP);
        until("first page again", () -> "Action Movie 1".equals(firstTitle(main.contentAdapter.movies)));
        assertEquals(firstPage, main.pageInfoView.getText().toString());

        // Another kind on the right loads its own movies.
        main.kindRightListener.onItemSelected(1);
        until("sci-fi", () -> "Star Voyage".equals(firstTitle(main.contentAdapter.movies)));
        assertEquals(1, main.contentAdapter.itemCount);
    }

    /** The browser on the Sci-Fi kind, whose one movie is Star Voyage. */
    private VodMainFragment sciFi(MainActivity activity) throws InterruptedException {
        VodMainFragment main = (VodMainFragment) top(activity);
        main.kindRightListener.onItemSelected(1);
        until("sci-fi", () -> "Star Voyage".equals(firstTitle(main.contentAdapter.movies)));
        return main;
    }

    private VodDetailFragment openDetail(MainActivity activity, VodMainFragment main) throws InterruptedException {
        main.contentListener.onItemClick(null, 0);
        until("detail", () -> top(activity) instanceof VodDetailFragment);
        VodDetailFragment detail = (VodDetailFragment) top(activity);
        until("detail loaded", () -> detail.movieDetail != null);
        return detail;
    }

    @Test
    public void detailPlaysAndResumesWhereItStopped() throws InterruptedException {
        String url = ctx.getString(R.string.cr_vod_host, ctx.getString(R.string.server_url)) + "/vod/star-voyage/index.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(7_200_000, 0));
        MainActivity activity = openBrowser();
        VodMainFragment main = sciFi(activity);
        VodDetailFragment detail = openDetail(activity, main);
        assertTrue(detail.mainTitleView.getText().toString().startsWith("Star Voyage"));
        // the finish tip waits for the end of the last episode
        assertFalse(detail.playTipsView.isShown());
        detail.playButton.performClick();
        until("playing", () -> detail.isPrepared && detail.videoView.isPlaying());
        assertEquals("Star Voyage", detail.titleView.getText().toString());
        assertTrue(detail.videoView.getCurrentPosition() < 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        int stoppedAt = detail.videoView.getCurrentPosition();
        assertTrue(stoppedAt >= 90_000);

        // Full screen gives the player the keys: the first right shows the bar, the next seeks 30 s on.
        detail.fullScreenButton.performClick();
        idle();
        assertFalse(detail.pageContentRoot.isShown());
        assertTrue(detail.videoView.hasFocus());
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(detail.videoCtrlRoot.isShown());
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(detail.videoView.getCurrentPosition() >= stoppedAt + 30_000);
        int leftAt = detail.videoView.getCurrentPosition();
        // Back hides the bar, then leaves full screen.
        key(activity, KeyEvent.KEYCODE_BACK);
        assertFalse(detail.videoCtrlRoot.isShown());
        key(activity, KeyEvent.KEYCODE_BACK);
        idle();
        assertTrue(detail.pageContentRoot.isShown());

        // Leaving the page keeps the position; the next play starts from it.
        activity.onBackPressed();
        until("browser again", () -> top(activity) instanceof VodMainFragment);
        VodDetailFragment again = openDetail(activity, main);
        again.playButton.performClick();
        until("playing again", () -> again.isPrepared && again.videoView.isPlaying());
        assertTrue(again.videoView.getCurrentPosition() >= leftAt);
    }

    private static void confirm() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void favouritesAndHistoryWithDeleteAndClear() throws InterruptedException {
        MainActivity activity = openBrowser();
        VodMainFragment main = (VodMainFragment) top(activity);
        VODMovie action = main.contentAdapter.getMovie(0);
        VodCacheManager.getInstance().startFavoriteUpdateTask(ctx, null, action, true, false, null);
        // The detail page's favourite button is saved when the page closes.
        sciFi(activity);
        VodDetailFragment detail = openDetail(activity, main);
        detail.favButton.performClick();
        assertEquals(ctx.getString(R.string.vod_unfav), detail.favButton.getText().toString());
        activity.onBackPressed();
        until("browser again", () -> top(activity) instanceof VodMainFragment);

        main.contentListener.onItemKey(0, KeyEvent.KEYCODE_MENU);
        main.categoryPopup.favHistoryButton.performClick();
        until("favourites", () -> top(activity) instanceof FavHistoryFragment
                && ((FavHistoryFragment) top(activity)).movieAdapter.itemCount == 1);
        FavHistoryFragment page = (FavHistoryFragment) top(activity);
        assertEquals("Star Voyage", page.movieAdapter.getMovie(0).getTitle());
        // Menu on a movie asks before deleting it.
        page.movieListener.onItemKey(0, KeyEvent.KEYCODE_MENU);
        confirm();
        until("favourite deleted", () -> page.movieAdapter.itemCount == 0 && page.progressDialog == null);

        // History holds the movie added above; "empty" on the right clears the list.
        page.kindListener.onItemSelected(1);
        until("history", () -> page.movieAdapter.itemCount == 1);
        assertEquals(action.getTitle(), page.movieAdapter.getMovie(0).getTitle());
        page.emptyListener.onItemClick(null, 0);
        confirm();
        until("history cleared", () -> page.movieAdapter.itemCount == 0 && page.progressDialog == null);
    }

    @Test
    public void menuChangesTheAccountAndARefusedLoginReturnsToTheLauncher() throws InterruptedException {
        MainActivity activity = openBrowser();
        VodMainFragment main = (VodMainFragment) top(activity);
        // Cancel keeps the account and stays in the browser.
        String id = UsrInfo.Ins().getUsrID();
        main.contentListener.onItemKey(0, KeyEvent.KEYCODE_MENU);
        main.categoryPopup.changeAccountButton.performClick();
        idle();
        ((ChangePasswordDialog) ShadowDialog.getLatestDialog()).cancelButton.performClick();
        idle();
        assertEquals(id, UsrInfo.Ins().getUsrID());
        assertFalse(activity.isFinishing());

        main.contentListener.onItemKey(0, KeyEvent.KEYCODE_MENU);
        main.categoryPopup.changeAccountButton.performClick();
        idle();
        assertFalse(main.categoryPopup.popupWindow.isShowing());
        ChangePasswordDialog dialog = (ChangePasswordDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.idInput.setText("2002");
        dialog.passwordInput.setText("9999");
        // The values are applied when the dialog stops, and the account logs in again.
        dialog.submitButton.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("", dialog.idInput.getText().toString());
        // The stand-in refuses the login as expired: the screen closes and hands its tips to the launcher.
        until("refused", activity::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String tips = shadowOf(activity).getResultIntent().getStringExtra("INFO_KEY");
        assertTrue(tips, tips.startsWith("ID: 2002") && tips.contains("10016"));
        // The refused login's log upload tells the launcher before the next test starts.
        until("log sent", () -> VodTaskManager.getInstance().feedbackFuture != null
                && VodTaskManager.getInstance().feedbackFuture.isDone());
        idle();
    }

    /** Menu, then Filter, then an entry of one of the filter popup's rows. */
    private static void filter(VodMainFragment main, int row, int position) {
        main.contentListener.onItemKey(0, KeyEvent.KEYCODE_MENU);
        main.categoryPopup.filterButton.performClick();
        press(latestPopup().getContentView().findViewById(row), position);
    }

    @Test
    public void menuFiltersByYearAndCategory() throws InterruptedException {
        MainActivity activity = openBrowser();
        VodMainFragment main = (VodMainFragment) top(activity);
        main.contentListener.onItemKey(0, KeyEvent.KEYCODE_MENU);
        assertTrue(main.categoryPopup.popupWindow.isShowing());

        // Filter: the categories are the top kinds; a year alone becomes the filter kind, which loads.
        main.categoryPopup.filterButton.performClick();
        assertFalse(main.categoryPopup.popupWindow.isShowing());
        PopupWindow filter = latestPopup();
        assertTrue(filter.isShowing());
        RecyclerView categories = filter.getContentView().findViewById(R.id.vod_filter_category_rv);
        assertEquals(3, categories.getAdapter().getItemCount());
        RecyclerView years = filter.getContentView().findViewById(R.id.vod_filter_year_rv);
        int thisYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        press(years, thisYear - 2021 + 1);
        assertFalse(filter.isShowing());
        assertEquals(-4, main.currentKind.getPid());
        assertTrue(main.currentKind.getName().endsWith("|2021"));
        until("filtered", () -> main.contentAdapter.itemCount == 1 && "Star Voyage".equals(firstTitle(main.contentAdapter.movies)));
        // The category joins the year, which stays chosen: the series have none of 2021; with every year, their first page.
        filter(main, R.id.vod_filter_category_rv, 2);
        until("series of 2021", () -> main.kindTitleView.getText().toString().startsWith("Series|2021|"));
        assertEquals(0, main.contentAdapter.itemCount);
        filter(main, R.id.vod_filter_year_rv, 0);
        until("series", () -> main.contentAdapter.itemCount == 12 && "宫廷往事".equals(firstTitle(main.contentAdapter.movies)));
    }

    /**
     * Six language choices in a row from the menu: each rebuilds the browser in the language just
     * chosen ("All" and the menu), its kinds listed once and its movies loaded.
     */
    @Test
    public void languageChoicesRebuildTheBrowserInTheChosenLanguage() throws InterruptedException {
        openBrowser();
        String[][] choices = {{"1", "全部", "搜索"}, {"3", "All", "Search"}, {"2", "全部", "搜尋"},
                {"3", "All", "Search"}, {"1", "全部", "搜索"}, {"3", "All", "Search"}};
        for (String[] choice : choices) {
            MainActivity activity = controller.get();
            VodMainFragment main = (VodMainFragment) top(activity);
            main.contentListener.onItemKey(0, KeyEvent.KEYCODE_MENU);
            main.categoryPopup.languageButton.performClick();
            press(latestPopup().getContentView().findViewById(R.id.language_rv), Integer.parseInt(choice[0]));
            MainActivity rebuilt = controller.get();
            until("rebuilt in " + choice[1], () -> top(rebuilt) instanceof VodMainFragment
                    && ((VodMainFragment) top(rebuilt)).kindLeftAdapter.itemCount > 1);
            VodMainFragment again = (VodMainFragment) top(rebuilt);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(3, again.kindLeftAdapter.itemCount);
            assertEquals(choice[1], again.kindLeftAdapter.getKind(0).getName());
            again.kindLeftListener.onItemSelected(1);
            until("movies", () -> again.contentAdapter.itemCount > 0);
            again.contentListener.onItemKey(0, KeyEvent.KEYCODE_MENU);
            assertEquals(choice[2], again.categoryPopup.searchButton.getText().toString());
            again.categoryPopup.popupWindow.dismiss();
        }
    }

    /**
     * A filtered category of more than one server page (154 titles) pages to its last page with only its titles and
     * count; flings up, then down, show every page in turn.
     */
    @Test
    public void filteredCategoryPagesPastTheFirstServerPage() throws InterruptedException {
        MainActivity activity = openBrowser();
        VodMainFragment main = (VodMainFragment) top(activity);
        filter(main, R.id.vod_filter_category_rv, 2);
        until("series", () -> main.kindTitleView.getText().toString().startsWith("Series|154/") && main.contentAdapter.itemCount == 12);
        assertEquals("1/13", main.pageInfoView.getText().toString());
        for (int page = 2; page <= 13; page++) {
            String next = page + "/13";
            main.contentListener.onItemKey(main.contentAdapter.columnCount, KeyEvent.KEYCODE_DPAD_DOWN);
            until("page " + next, () -> next.equals(main.pageInfoView.getText().toString()));
        }
        assertEquals(10, main.contentAdapter.itemCount);
        for (VODMovie movie : main.contentAdapter.movies) {
            assertTrue(movie.getTitle(), movie.getTitle().startsWith("Cartoon "));
        }
        assertTrue(main.kindTitleView.getText().toString().startsWith("Series|154/"));

        // Flings up, then down, show every page in turn.
        for (int page = 12; page >= 1; page--) {
            main.contentFlingListener.onFlingUp();
            assertPageAfterScans(main, page + "/13");
        }
        for (int page = 2; page <= 13; page++) {
            main.contentFlingListener.onFlingDown();
            assertPageAfterScans(main, page + "/13");
        }
    }

    /** Once the page scans have ended and their pages are shown, the page is the one given. */
    private static void assertPageAfterScans(VodMainFragment main, String page) throws InterruptedException {
        VodCacheManager scans = VodCacheManager.getInstance();
        until("scans of " + page, () -> (scans.scanMoviesFuture == null || scans.scanMoviesFuture.isDone())
                && (scans.scanMoviesForServerFuture == null || scans.scanMoviesForServerFuture.isDone()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(page, main.pageInfoView.getText().toString());
    }

    /** Writes the screen to a PNG, on the black that a TV shows behind the screen's cleared background. */
    private static void shot(MainActivity activity, String file) throws java.io.IOException {
        View root = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.BLACK);
        root.draw(new android.graphics.Canvas(bitmap));
        new java.io.File("target").mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The text lies whole on the screen, neither cut by an edge nor ellipsized. */
    public static void assertWhole(TextView view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(view.getText() + " cut", view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight() && shown.width() == view.getWidth());
        assertEquals(view.getText() + " ellipsized", 0, view.getLayout().getEllipsisCount(view.getLayout().getLineCount() - 1));
    }

    /**
     * A full page, a series' episodes and the search results on a 1080p TV (screenshots in target/): each
     * title and button whole, the tiles apart, the playing episode readable, both rows of results seen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w960dp-h540dp-land-xhdpi")
    public void fullPageAndSeriesEpisodesAreWholeOnATvScreen() throws Exception {
        MainActivity activity = openBrowser();
        VodMainFragment main = (VodMainFragment) top(activity);
        assertEquals(12, main.contentAdapter.itemCount);
        for (int i = 0; i < 12; i++) {
            View tile = main.contentList.findViewHolderForAdapterPosition(i).itemView;
            assertWhole(tile.findViewById(R.id.main_movie_text_v));
            assertTrue(i % 6 == 5 || tile.getRight() <= main.contentList.findViewHolderForAdapterPosition(i + 1).itemView.getLeft());
        }
        shot(activity, "target/cr-page.png");

        main.kindLeftListener.onItemSelected(2);
        until("series", () -> "宫廷往事".equals(firstTitle(main.contentAdapter.movies)));
        VodDetailFragment detail = openDetail(activity, main);
        ui.ViewUtils.setFocus(detail.episodeButton, true, true);
        idle();
        assertEquals(5, detail.downList.getChildCount());
        for (ViewGroup row : new ViewGroup[]{detail.opRoot, detail.upList, detail.downList}) {
            for (int i = 0; i < row.getChildCount(); i++) {
                assertWhole((TextView) row.getChildAt(i));
            }
        }
        // the playing episode: a colour that reads on the focused background and tells it from the others
        detail.downList.getChildAt(4).performClick();
        idle();
        int focused = ctx.getColor(R.color.focus_color), playing = ((TextView) detail.downList.getChildAt(4)).getCurrentTextColor();
        assertTrue(playing != focused && playing != android.graphics.Color.WHITE);
        shot(activity, "target/cr-detail.png");

        // Search: both rows of results show their titles.
        activity.onBackPressed();
        until("browser again", () -> top(activity) instanceof VodMainFragment);
        main.contentListener.onItemKey(0, KeyEvent.KEYCODE_MENU);
        main.categoryPopup.searchButton.performClick();
        until("search page", () -> top(activity) instanceof VodSearchFragment);
        VodSearchFragment search = (VodSearchFragment) top(activity);
        until("hot search", () -> search.movieAdapter.itemCount > 4);
        idle();
        for (int i = 0; i < search.movieAdapter.itemCount; i++) {
            // a title that does not fit scrolls while its tile has the focus
            TextView title = search.movieRecycler.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.search_movie_text_v);
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue(title.getText() + " cut", title.getGlobalVisibleRect(shown) && shown.height() == title.getHeight());
        }
        shot(activity, "target/cr-search.png");
    }

    @Test
    public void searchWithPinyinZhuyinAndT9Keyboards() throws InterruptedException {
        MainActivity activity = openBrowser();
        VodMainFragment main = (VodMainFragment) top(activity);
        main.contentListener.onItemKey(0, KeyEvent.KEYCODE_MENU);
        main.categoryPopup.searchButton.performClick();
        until("search page", () -> top(activity) instanceof VodSearchFragment);
        VodSearchFragment search = (VodSearchFragment) top(activity);
        until("hot search", () -> search.movieAdapter.itemCount > 1);
        assertEquals(0, search.inputMode);
        assertEquals(38, search.keyAdapter.keyCount);

        // Down from the keyboard buttons enters the keys; "s" finds the one title whose initials start with S.
        search.fullKey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        idle();
        press(search.keyRecycler, 18);
        assertEquals("s", search.inputEdit.getText().toString());
        until("pinyin result", () -> search.movieAdapter.itemCount == 1 && "Star Voyage".equals(firstTitle(search.movieAdapter.movies)));
        press(search.keyRecycler, 36);
        assertEquals("", search.inputEdit.getText().toString());
        until("hot search again", () -> search.movieAdapter.itemCount > 1);

        // T9: a letter group opens the picker, whose down key gives its fourth letter.
        search.t9Key.performClick();
        assertEquals(12, search.keyAdapter.keyCount);
        search.fullKey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        idle();
        press(search.keyRecycler, 6);
        assertTrue(search.t9Popup.popupWindow.isShowing());
        search.t9Popup.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals("s", search.inputEdit.getText().toString());
        until("t9 result", () -> !search.t9Popup.popupWindow.isShowing() && search.movieAdapter.itemCount == 1);
        press(search.keyRecycler, 9);
        until("hot search after delete", () -> search.movieAdapter.itemCount > 1);

        // Zhuyin, full keys: ㄙ searches by its pinyin initial, s.
        search.zhuyinKey.performClick();
        search.fullKey.performClick();
        assertEquals(1, search.inputMode);
        assertEquals(49, search.keyAdapter.keyCount);
        search.fullKey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        idle();
        // Only the delete and clear keys show a picture: no letter keeps one from the pinyin keys.
        for (int i = 0; i < search.keyRecycler.getChildCount(); i++) {
            TextView key = (TextView) search.keyRecycler.getChildAt(i);
            assertEquals(key.getText() + " pictured", key.getText().length() == 0, key.getCompoundDrawables()[0] != null);
        }
        press(search.keyRecycler, 20);
        assertEquals("ㄙ", search.inputEdit.getText().toString());
        until("zhuyin result", () -> search.movieAdapter.itemCount == 1 && "Star Voyage".equals(firstTitle(search.movieAdapter.movies)));
        assertEquals(1, prefs.getInt(ctx.getString(R.string.type_input_key)));
    }
}
