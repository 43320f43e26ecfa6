package com.models.vod.newvod;

import static com.models.vod.newvod.VodScreensTest.hotPage;
import static com.models.vod.newvod.VodScreensTest.launcher;
import static com.models.vod.newvod.VodScreensTest.layout;
import static com.models.vod.newvod.VodScreensTest.open;
import static com.models.vod.newvod.VodScreensTest.shown;
import static com.models.vod.newvod.VodScreensTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.models.vod.fragments.MoviesPageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.home.HomeFragment;

/** The home menu's movies page: categories, their sub-kinds, the grid and paging with the keys. */
@RunWith(RobolectricTestRunner.class)
public class MoviesPageTest {

    @Before
    public void logIn() throws Exception {
        new VodScreensTest().logIn();
    }

    /** Home menu, then its Movies button: the page once it lists the categories and a grid. */
    static MoviesPageFragment moviesPage(MainActivity act) throws Exception {
        HomeFragment home = (HomeFragment) shown(act);
        waitFor(() -> home.buttons != null && home.buttons[0].hasFocus());
        home.buttons[0].performClick();
        MoviesPageFragment page = (MoviesPageFragment) shown(act);
        waitFor(() -> page.categoryAdapter.itemCount == 2 && page.movieAdapter.itemCount > 0);
        return page;
    }

    @Test
    public void categoriesSubKindsGridAndPaging() throws Exception {
        MoviesPageFragment page = moviesPage(open(0));
        assertEquals("Series", page.categoryAdapter.getKind(0).getName());
        assertEquals("Costume", page.subKindAdapter.getKind(0).getName());

        // Movies, then its Action sub-kind: 110 movies in pages of 10
        page.leftListListener.onIndexChanged(1);
        waitFor(() -> page.subKindAdapter.itemCount == 2 && "Sci-Fi".equals(page.currentKind.getName()));
        page.rightListListener.onIndexChanged(1);
        waitFor(() -> "Action".equals(page.currentKind.getName()) && page.movieAdapter.itemCount == 10);
        assertEquals("1/11", page.pageInfoText.getText().toString());

        layout(page.getView());
        // DOWN on the last row's item, handed to the grid's listener as the item's key listener does: a key
        // reaches an item only when it has the focus, and the grid takes the focus only when RIGHT moves it there
        page.contentItemListener.onKeyEvent(page.contentGrid.getChildAt(9), 9, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN), KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> "2/11".equals(page.pageInfoText.getText().toString()));
        assertEquals(10, page.movieAdapter.itemCount);
    }

    /** After Hot, whose kind shares its category's kid, the category's sub-kinds still list their movies. */
    @Test
    public void subKindMoviesAfterHot() throws Exception {
        com.renbevia.MainActivity launcher = launcher();
        hotPage(launcher).getActivity().finish();
        MoviesPageFragment page = moviesPage(open(launcher, 0));
        page.leftListListener.onIndexChanged(1);
        waitFor(() -> page.movieAdapter.itemCount == 1 && "Star Voyage".equals(page.movieAdapter.getMovie(0).getTitle()));
    }
}
