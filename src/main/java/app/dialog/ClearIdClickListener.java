/*
 * On a click that ClearIdTouchListener has not already handled, clears the id field and toggles
 * the soft keyboard, then releases inputLocked so the next tap works again.
 */
package app.dialog;

import android.view.View;

public final class ClearIdClickListener implements View.OnClickListener
{
    public final RegisterCardDialog dialog;

    @Override
    public final void onClick(View view)
    {
        if (!dialog.inputLocked)
        {
            dialog.idInput.setText("");

            dialog.inputMethodManager.toggleSoftInput(0, 2);
        }

        dialog.inputLocked = false;
    }

    public ClearIdClickListener(RegisterCardDialog dialog)
    {
        this.dialog = dialog;
    }
}
