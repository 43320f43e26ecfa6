/*
 * Clicking the ID field empties it and toggles the soft keyboard through the dialog's shared
 * InputMethodManager.
 */
package app.ui;

import android.view.View;

public final class ClearIdClickListener implements View.OnClickListener {
    public final ChangePasswordDialog dialog;

    public ClearIdClickListener(ChangePasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.idInput.setText("");
        this.dialog.inputMethod.toggleSoftInput(0, 2);
    }
}
