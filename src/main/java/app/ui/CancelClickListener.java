package app.ui;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final ChangePasswordDialog dialog;

    public CancelClickListener(ChangePasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismisses too, so cancel also reaches onStop and applies the inputs.
        this.dialog.dismiss();
    }
}
