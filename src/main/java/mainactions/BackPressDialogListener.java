/*
 * Dialog button listener that treats any click as a back press on the main activity, since the
 * button index is ignored.
 */
package mainactions;

import android.content.DialogInterface;

import com.renbevia.MainActivity;

public final class BackPressDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public BackPressDialogListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.onBackPressed();
    }
}
