/*
 * Checks that the package's launch intent resolves to MainActivity and that its home screen has
 * three focusable top entries, visible focusable main buttons, and initial focus on the live view.
 */
package com.renbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.android.super7.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** The launcher starts from the manifest's launcher intent and shows its home screen. */
    @Test
    public void launcherShowsHomeScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.android.super7");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        RecyclerView top = activity.findViewById(R.id.main_top_rv);
        // The list is measured and laid out by hand at 1920 by 100 so it has laid-out children to
        // inspect.
        top.measure(1920, 100);
        top.layout(0, 0, 1920, 100);
        assertEquals(3, top.getAdapter().getItemCount());
        assertTrue(top.getChildCount() > 0);
        assertTrue(top.getChildAt(0).isFocusable());
        for (int id : new int[]{R.id.main_live_v, R.id.main_cr_btn, R.id.main_usr_btn}) {
            View v = activity.findViewById(id);
            assertTrue(v.isShown() && v.isFocusable());
        }
        // Initial focus must sit on the view returned by getLiveV.
        assertTrue(MainActivity.getLiveV(activity).hasFocus());
    }
}
