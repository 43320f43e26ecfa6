/*
 * Checks the home menu's movies page under Robolectric, reusing the login, launcher and wait
 * helpers of the VOD screens tests. moviesPage() presses the menu's Movies button and waits for
 * two categories and a filled grid. The tests then drive the page's list and grid listeners
 * directly, wait for the asynchronous loads through waitFor, and assert on the adapters and the
 * page label. They also check that leaving before the categories arrive does not stop the app, and
 * that sub-kinds still load their movies after the Hot page.
 */
package com.models.vod.newvod;

import static com.models.vod.newvod.VodScreensTest.hotPage;
import static com.models.vod.newvod.VodScreensTest.launcher;
import static com.models.vod.newvod.VodScreensTest.layout;
import static com.models.vod.newvod.VodScreensTest.open;
import static com.models.vod.newvod.VodScreensTest.shown;
import static com.models.vod.newvod.VodScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.android.super7.R;
import com.models.vod.fragments.MoviesPageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.home.HomeFragment;
import app.vod.store.VodDatabaseManager;

/** The home menu's movies page: categories, their sub-kinds, the grid and paging with the keys. */
@RunWith(RobolectricTestRunner.class)
public class MoviesPageTest {

    @Before
    public void logIn() throws Exception {
        // Runs the same login as the VOD screens tests before each test here.
        new VodScreensTest().logIn();
    }

    /** Home menu, then its Movies button: the page once it lists the categories and a grid. */
    static MoviesPageFragment moviesPage(MainActivity act) throws Exception {
        pressMovies(act);
        MoviesPageFragment page = (MoviesPageFragment) shown(act);
        // Two top categories and a non-empty grid mean both the kinds and the first page have
        // loaded.
        waitFor(() -> page.categoryAdapter.itemCount == 2 && page.movieAdapter.itemCount > 0);
        return page;
    }

    /** The home menu's Movies button, once the menu has the focus. */
    private static void pressMovies(MainActivity act) throws Exception {
        HomeFragment home = (HomeFragment) shown(act);
        // The menu buttons are built and focused only after the home screen is set up, so clicking
        // sooner would miss them.
        waitFor(() -> home.buttons != null && home.buttons[0].hasFocus());
        home.buttons[0].performClick();
    }

    @Test
    public void categoriesSubKindsGridAndPaging() throws Exception {
        MoviesPageFragment page = moviesPage(open(0));
        // The first category is Series, whose first sub-kind is Costume.
        assertEquals("Series", page.categoryAdapter.getKind(0).getName());
        assertEquals("Costume", page.subKindAdapter.getKind(0).getName());

        // Movies, then its Action sub-kind: 110 movies in pages of 10
        page.leftListListener.onIndexChanged(1);
        // Choosing Movies selects its default sub-kind Sci-Fi and lists two sub-kinds.
        waitFor(() -> page.subKindAdapter.itemCount == 2 && "Sci-Fi".equals(page.currentKind.getName()));
        page.rightListListener.onIndexChanged(1);
        waitFor(() -> "Action".equals(page.currentKind.getName()) && page.movieAdapter.itemCount == 10);
        // 110 movies at ten a page make eleven pages.
        assertEquals("1/11", page.pageInfoText.getText().toString());

        // Laying out the page gives the grid its children, so getChildAt(9) below returns the
        // tenth tile.
        layout(page.getView());
        // DOWN on the last row's item, handed to the grid's listener as the item's key listener does: a key
        // reaches an item only when it has the focus, and the grid takes the focus only when RIGHT moves it there
        page.contentItemListener.onKeyEvent(page.contentGrid.getChildAt(9), 9, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN), KeyEvent.KEYCODE_DPAD_DOWN);
        // Down from the last tile of page 1 loads page 2, with another ten titles.
        waitFor(() -> "2/11".equals(page.pageInfoText.getText().toString()));
        assertEquals(10, page.movieAdapter.itemCount);
    }

    /** BACK at once on the movies page: once its scans are done, the app still runs on the home menu. */
    @Test
    public void backBeforeTheCategoriesArrive() throws Exception {
        List<Throwable> stops = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        // Uncaught exceptions reported for this thread are collected in stops rather than ending
        // the run; finally restores the previous handler for later tests.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> stops.add(e));
        try {
            MainActivity act = open(0);
            pressMovies(act);
            act.getSupportFragmentManager().executePendingTransactions();
            MoviesPageFragment page = (MoviesPageFragment) act.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            // No categories yet: BACK comes while the page is still waiting for its first answer.
            assertEquals(0, page.categoryAdapter.itemCount);
            // Both the key press and the back call go through, as a remote's BACK gives the
            // activity both.
            act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            act.onBackPressed();
            assertTrue(shown(act) instanceof HomeFragment);
            // The database holding the two top kinds shows that the page's category scan has
            // finished after the page was left.
            waitFor(() -> VodDatabaseManager.getInstance().listKindsByPid(0).size() == 2);
            // Fifty rounds of 20 ms, about one second, keep the main thread running so any late
            // callback from the scan gets delivered before the checks.
            for (int i = 0; i < 50; i++) {
                shown(act);
                Thread.sleep(20);
            }
            assertEquals(Collections.emptyList(), stops);
            assertFalse(act.isFinishing());
            assertTrue(shown(act) instanceof HomeFragment);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
    }

    /** After Hot, whose kind shares its category's kid, the category's sub-kinds still list their movies. */
    @Test
    public void subKindMoviesAfterHot() throws Exception {
        com.renbevia.MainActivity launcher = launcher();
        // Opening the Hot page and finishing its activity leaves its kind cached before the movies
        // page is opened from the same launcher.
        hotPage(launcher).getActivity().finish();
        MoviesPageFragment page = moviesPage(open(launcher, 0));
        // Movies opens on Sci-Fi, whose one movie is Star Voyage; the check is that Hot's shared
        // kid did not hide it.
        page.leftListListener.onIndexChanged(1);
        waitFor(() -> page.movieAdapter.itemCount == 1 && "Star Voyage".equals(page.movieAdapter.getMovie(0).getTitle()));
    }
}
