/*
 * Shared click listener that closes its dialog, with two ready-made instances for modes 0 and 1.
 */
package app.home;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public static final DismissDialogListener PRIMARY = new DismissDialogListener(0);
    public static final DismissDialogListener SECONDARY = new DismissDialogListener(1);
    public final int mode;

    public DismissDialogListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The mode only selects a branch, and every branch ends by dismissing the dialog, so
        // PRIMARY and SECONDARY act the same.
        switch (mode) {
            case 0:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }

}
