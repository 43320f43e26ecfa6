/*
 * Clicking the password field empties it and toggles the soft keyboard through the dialog's shared
 * InputMethodManager.
 */
package app.ui;

import android.view.View;

public final class ClearPasswordClickListener implements View.OnClickListener {
    public final ChangePasswordDialog dialog;

    public ClearPasswordClickListener(ChangePasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.passwordInput.setText("");
        this.dialog.inputMethod.toggleSoftInput(0, 2);
    }
}
