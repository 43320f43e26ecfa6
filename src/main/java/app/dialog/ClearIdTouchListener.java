/*
 * On a touch of the id field, clears it once and toggles the soft keyboard, and sets inputLocked
 * so that later events of the same tap skip the work; returning false keeps normal touch handling.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

public final class ClearIdTouchListener implements View.OnTouchListener
{
    public final RegisterCardDialog dialog;

    public final boolean onTouch(View view, MotionEvent event)
    {
        if (dialog.inputLocked)
        {
            return false;
        }

        dialog.inputLocked = true;

        dialog.idInput.setText("");

        dialog.inputMethodManager.toggleSoftInput(0, 2);
        return false;
    }

    public ClearIdTouchListener(RegisterCardDialog dialog)
    {
        this.dialog = dialog;
    }
}
