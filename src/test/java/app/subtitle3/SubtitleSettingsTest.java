/*
 * Shows SubSetFragment as a dialog over a bare activity that holds a bottom-gravity
 * SimpleSubtitleView, then steps through its child pages. The page on screen is the last child
 * fragment, so each action is followed by idling the main looper before page() is read. The test
 * moves the subtitle up on the position page, sets a font size on the style page, and backs out
 * until the panel closes.
 */
package app.subtitle3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.models.vod.views.subtitle.widget.SimpleSubtitleView;

import app.vod.ui2.SubtitleStyleFragment;
import subconfig.SubtitleConfig;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The subtitle settings side panel (SubSetFragment) as the detail page's menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleSettingsTest {
    private static Fragment page(SubSetFragment panel) {
        List<Fragment> pages = panel.getChildFragmentManager().getFragments();
        // Child pages stack up in the child fragment manager, and the last one added is on screen.
        // An empty list makes get(-1) throw.
        return pages.get(pages.size() - 1);
    }

    private static void key(SubSetFragment panel, int keyCode) {
        // A full press, down and then up, is sent through the dialog rather than the page, so the
        // dialog's own key handling sees it.
        panel.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        panel.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Idling lets fragment transactions from the key finish before page() is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsPanelMovesThePositionAndChangesTheStyle() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        SimpleSubtitleView view = new SimpleSubtitleView(activity);
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        activity.setContentView(root);

        // The panel gets the view it changes, and the tag is the same one the detail page test
        // looks up.
        SubSetFragment panel = new SubSetFragment(view);
        panel.show(activity.getSupportFragmentManager(), "SubSetMainPage");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.getDialog().isShowing());
        SubMenuFragment menu = (SubMenuFragment) page(panel);
        // Item 0 opens the position page and item 1 the font size page, as the clicks below use
        // them.
        assertEquals(6, menu.itemViews.length);

        menu.itemViews[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AdjustPositionFragment adjust = (AdjustPositionFragment) page(panel);
        // The top is read before the view moves, while its gravity is still BOTTOM.
        int top = adjust.subtitleView.getTop();
        // Only ACTION_DOWN is sent, twice, straight to the page view.
        for (int i = 0; i < 2; i++) {
            adjust.pageView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adjust.subtitleView.getLayoutParams();
        assertEquals(Gravity.TOP, lp.gravity);
        // Worked example: a top of 500 px with a step of 20 px expects a topMargin of 460. max
        // keeps the expected margin at 0 when two steps would pass the top.
        assertEquals(Math.max(0, top - 2 * adjust.stepPx), lp.topMargin);

        key(panel, KeyEvent.KEYCODE_BACK);
        assertTrue(page(panel) instanceof SubMenuFragment);
        ((SubMenuFragment) page(panel)).itemViews[1].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SubtitleStyleFragment fontSize = (SubtitleStyleFragment) page(panel);
        // Size item 2 is expected to set 32.
        fontSize.itemViews[2].performClick();
        assertEquals("32", SubtitleConfig.getInstance().setting.fontSize);
        // 32 sp in pixels: with a scaledDensity of 1.5 that is 48 px, allowing 0.5 px either way.
        assertEquals(32 * activity.getResources().getDisplayMetrics().scaledDensity, view.getTextSize(), 0.5f);
        assertTrue(fontSize.itemViews[2].isSelected());

        key(panel, KeyEvent.KEYCODE_BACK);
        // The first back returns to the menu and the second closes the dialog.
        key(panel, KeyEvent.KEYCODE_BACK);
        assertFalse(panel.isAdded());
    }
}
