/*
 * Submit only dismisses the dialog; onStop then saves the entered account while the result
 * listener is still set.
 */
package app.ui;

import android.view.View;

public final class SubmitClickListener implements View.OnClickListener {
    public final ChangePasswordDialog dialog;

    public SubmitClickListener(ChangePasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
