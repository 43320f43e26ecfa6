/*
 * Dismiss listener that passes the stored main activity to MainActivity.clearActDialog whenever
 * the dialog closes, whatever closed it.
 */
package mainactions;

import android.content.DialogInterface;

import com.renbevia.MainActivity;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;

    public DialogDismissListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        MainActivity.clearActDialog(activity);
    }
}
