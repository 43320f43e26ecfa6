/*
 * Dialog button listener that passes both activities given at construction to
 * MainActivity.logoutUser. It does this for any button, since the button index is not checked.
 */
package mainactions;

import android.content.DialogInterface;

import com.renbevia.MainActivity;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity firstActivity, secondActivity;

    public ConfirmDialogListener(MainActivity mainActivity, MainActivity activity2) {
        firstActivity = mainActivity;
        secondActivity = activity2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity.logoutUser(firstActivity,  secondActivity);
    }
}
