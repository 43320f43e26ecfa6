package com.models.vod.newvod;

import static com.models.vod.newvod.VodScreensTest.layout;
import static com.models.vod.newvod.VodScreensTest.open;
import static com.models.vod.newvod.VodScreensTest.scanCategories;
import static com.models.vod.newvod.VodScreensTest.shown;
import static com.models.vod.newvod.VodScreensTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.models.vod.fragments.MoviesPageFragment;
import com.rendara.utils.AppAdapter;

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

    @Test
    public void categoriesSubKindsGridAndPaging() throws Exception {
        // the stored choice of the page: 0 lists every category
        AppAdapter.getInstance().saveInt("MOVIE", 0);
        MainActivity act = open(0);
        scanCategories();
        HomeFragment home = (HomeFragment) shown(act);
        waitFor(() -> home.buttons != null && home.buttons[0].hasFocus());
        home.buttons[0].performClick();
        MoviesPageFragment page = (MoviesPageFragment) shown(act);
        waitFor(() -> page.categoryAdapter.itemCount == 2 && page.movieAdapter.itemCount > 0);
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
}
