/*
 * After a wrong PIN, returns PinDialog to its starting state: empty buffer, count of 0, error tip
 * shown, four blank fields and focus on the first.
 */
package app.dialog;

import android.view.View;

public final class ResetPinRunnable implements Runnable
{
    private final PinDialog dialog;

    @Override
    public final void run() 
    {
        dialog.inputBuilder.setLength(0);
        dialog.inputIndex = 0;
        dialog.tipsView.setVisibility(View.VISIBLE);
        // PinTextWatcher ignores these empty edits.
        dialog.psInputs[0].setText("");
        dialog.psInputs[1].setText("");
        dialog.psInputs[2].setText("");
        dialog.psInputs[3].setText("");
        dialog.setFocus(dialog.psInputs[0]);
    }

    public ResetPinRunnable(PinDialog dialog)
    {
        this.dialog = dialog;
    }
}
