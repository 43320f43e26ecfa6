package app.ui;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final ChangePasswordDialog dialog;

    public CancelClickListener(ChangePasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The result listener goes first, so the onStop that dismissing reaches applies nothing.
        this.dialog.resultListener = null;
        this.dialog.dismiss();
    }
}
