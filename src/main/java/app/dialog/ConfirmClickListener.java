/*
 * Dismisses with paying set when Submit is clicked, unless ConfirmTouchListener has already
 * dismissed and set inputLocked; onStop then reports paying as true.
 */
package app.dialog;

import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener
{
    public final RegisterCardDialog dialog;

    @Override
    public final void onClick(View view)
    {
        if (!dialog.inputLocked)
        {
            dialog.paying = true;
            dialog.dismiss();
        }
    }

    public ConfirmClickListener(RegisterCardDialog dialog)
    {
        this.dialog = dialog;
    }
}
