/*
 * Dismisses with paying cleared when Cancel is clicked, unless CancelTouchListener has already
 * done so and set inputLocked.
 */
package app.dialog;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener
{
    public final RegisterCardDialog dialog;

    @Override
    public final void onClick(View view)
    {
        if (!dialog.inputLocked)
        {
            dialog.paying = false;
            dialog.dismiss();
        }
    }

    public CancelClickListener(RegisterCardDialog dialog)
    {
        this.dialog = dialog;
    }
}
