/*
 * On any touch of Cancel, locks input, clears paying and dismisses; returning false still lets the
 * click fire, and the lock turns that click into a no-op.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

public final class CancelTouchListener implements View.OnTouchListener
{
    public final RegisterCardDialog dialog;

    public final boolean onTouch(View view, MotionEvent event)
    {
        dialog.inputLocked = true;

        dialog.paying = false;
        dialog.dismiss();
        return false;
    }

    public CancelTouchListener(RegisterCardDialog dialog)
    {
        this.dialog = dialog;
    }
}
