/*
 * Opens the CR live activity, which shows a four-box PIN dialog before any channel loads, and
 * checks a wrong PIN and then the right one. It reuses LiveTvTest's login, stream registration and
 * polling, so the server and login state match the live-TV tests.
 */
package com.renbevia.taltenia;

import static com.renbevia.live.LiveTvTest.LIVE;
import static com.renbevia.live.LiveTvTest.media;
import static com.renbevia.live.LiveTvTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.super7.R;
import com.renbevia.live.LiveTvTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The CR live screen behind its PIN, with the logged-in state a successful login leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class CrLiveTest {

    @Before
    public void logIn() throws Exception {
        LiveTvTest.logInForTest();
    }

    private static void typePin(TalteNiaAct act, String pin) {
        // Puts one character of the pin into each box in order; the pin needs at least four
        // characters, or substring throws.
        for (int i = 0; i < 4; i++) {
            ((EditText) act.psDialog.findViewById(new int[]{R.id.ps_one, R.id.ps_two, R.id.ps_three, R.id.ps_four}[i]))
                    .setText(pin.substring(i, i + 1));
        }
    }

    /** The CR live screen asks for the PIN: a wrong one is refused, the right one plays. */
    @Test
    public void crLiveAsksForThePin() throws Exception {
        media(LIVE + "1.m3u8");
        TalteNiaAct act = Robolectric.buildActivity(TalteNiaAct.class).setup().get();
        // The looper is run so that anything setup posted, the dialog included, has happened
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(act.psDialog);
        assertTrue(act.psDialog.isShowing());

        typePin(act, "1234");
        // The error tip is polled for; while the PIN is refused the channel list has not loaded.
        waitFor(() -> act.psDialog.findViewById(R.id.ps_tips_err).getVisibility() == View.VISIBLE);
        assertTrue(act.psDialog.isShowing());
        assertFalse(act.chalSelector.isReady());

        // "1818" is the PIN this setup accepts.
        typePin(act, "1818");
        shadowOf(Looper.getMainLooper()).idle();
        // Acceptance clears the dialog field to null; playback of channel 1 follows.
        assertNull(act.psDialog);
        waitFor(() -> act.playerBind.videoView.isPlaying());
        assertEquals(LIVE + "1.m3u8", act.curPlayUrl);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
