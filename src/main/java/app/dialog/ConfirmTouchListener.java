/*
 * On any touch of Submit, locks input, sets paying and dismisses; returning false still lets the
 * click arrive, and the lock stops a second dismiss.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

public final class ConfirmTouchListener implements View.OnTouchListener
{
    public final RegisterCardDialog dialog;

    public final boolean onTouch(View view, MotionEvent event)
    {
        dialog.inputLocked = true;

        dialog.paying = true;
        dialog.dismiss();
        return false;
    }

    public ConfirmTouchListener(RegisterCardDialog dialog)
    {
        this.dialog = dialog;
    }
}
