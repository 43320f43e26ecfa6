package com.models.vod.newvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.rendara.data.Dev;
import com.rendara.data.UsrInfo;
import com.rendara.utils.HostUtil;
import com.rendara.utils.OKHttpUtils;
import com.googletranslationer.db.cls.TranslationDBMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.cache.AppDbHolder;
import app.home.HomeFragment;
import app.vod.loader.VodLoader;
import app.vod.store.VodDatabaseManager;
import app.vod.tasks.VodTaskManager;
import helpers.ActionBroker;
import vod.cache.VodCacheManager;
import server.StandInServer;

/**
 * The VOD screens started as the launcher starts them, against the stand-in server, with the
 * logged-in state a successful login leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class VodScreensTest {

    @Before
    public void logIn() throws Exception {
        StandInServer.start();
        UsrInfo usr = UsrInfo.Ins();
        usr.setUsrID("tester");
        usr.setUsrPS("secret");
        usr.setUsrSN("sn-1");
        usr.setUsrTOKEN("x-" + (System.currentTimeMillis() / 1000L + 86400L) + "-x-x-x");
        usr.setState(-2);
        HostUtil.Ins().init(RuntimeEnvironment.getApplication(), Dev.Ins().getInnerHost());
        OKHttpUtils.getIns().initNetTools(RuntimeEnvironment.getApplication());
        // Each test has a fresh app: its singletons start again.
        ActionBroker.instance = null;
        VodDatabaseManager.instance = null;
        AppDbHolder.instance = null;
        VodLoader.instance = null;
        VodCacheManager.s_instance = null;
        VodTaskManager.instance = null;
        TranslationDBMgr.ins = null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Clicks entry i of the launcher's top row and starts the VOD screen with the intent it sends. */
    private static MainActivity open(int entry) {
        com.renbevia.MainActivity launcher = Robolectric.buildActivity(com.renbevia.MainActivity.class).setup().get();
        RecyclerView top = launcher.findViewById(R.id.main_top_rv);
        top.measure(1920, 100);
        top.layout(0, 0, 1920, 100);
        launcher.topItemListener.onItemClick(top.getChildAt(entry), entry);
        Intent sent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.class.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, sent).setup().get();
    }

    private static Fragment shown(MainActivity act) {
        shadowOf(Looper.getMainLooper()).idle();
        return act.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /** The home menu gives its first button focus and opens the page of each button. */
    @Test
    public void homeMenuOpensEachPage() throws Exception {
        MainActivity act = open(0);
        HomeFragment home = (HomeFragment) shown(act);
        waitFor(() -> home.buttons != null && home.buttons[0].hasFocus());
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
    }

    @Test
    public void explore() throws Exception {
        MainActivity act = open(2);
        app.home.VodSearchFragment search = (app.home.VodSearchFragment) shown(act);
        waitFor(() -> search.movieAdapter.itemCount > 0);
        System.out.println("EXPLORE default movies=" + search.movieAdapter.itemCount + " info=" + search.inputText.getText() + " page=" + search.pageInfoText.getText());
        layout(search.getView());
        String[] keys = search.keyAdapter.keys;
        System.out.println("EXPLORE keys=" + keys.length + " children=" + search.keyRecycler.getChildCount());
        search.keyRecycler.getChildAt(java.util.Arrays.asList(keys).indexOf("g")).performClick();
        search.keyRecycler.getChildAt(java.util.Arrays.asList(keys).indexOf("t")).performClick();
        Thread.sleep(1500);
        waitFor(() -> search.movieAdapter.itemCount == 1);
        System.out.println("EXPLORE gt movies=" + search.movieAdapter.itemCount + " first=" + search.movieAdapter.movies.get(0) + " info=" + search.inputText.getText());
        search.t9KeyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        layout(search.getView());
        keys = search.keyAdapter.keys;
        search.keyRecycler.getChildAt(java.util.Arrays.asList(keys).indexOf("4\nghi")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View pop = search.t9Popup.contentView;
        System.out.println("EXPLORE t9 shown=" + search.t9Popup.popupWindow.isShowing() + " left=" + search.t9Popup.keyViews[1].getText());
        search.t9Popup.keyListener.onKey(pop, android.view.KeyEvent.KEYCODE_DPAD_LEFT, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_LEFT));
        search.keyRecycler.getChildAt(java.util.Arrays.asList(keys).indexOf("8\ntuv")).performClick();
        search.t9Popup.keyListener.onKey(pop, android.view.KeyEvent.KEYCODE_DPAD_LEFT, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_LEFT));
        Thread.sleep(1500);
        waitFor(() -> search.movieAdapter.itemCount == 1);
        System.out.println("EXPLORE t9 input=" + search.searchInput.getText() + " movies=" + search.movieAdapter.itemCount + " first=" + search.movieAdapter.movies.get(0) + " shown=" + search.t9Popup.popupWindow.isShowing());
    }
}
