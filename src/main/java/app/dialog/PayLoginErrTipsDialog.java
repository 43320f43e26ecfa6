/*
 * Shows a login error tip with two choices, dispatched in onViewClick after onCreate registers
 * both views with setClickHandler. OK opens the change-password dialog through MainActivity. Exit
 * hides this dialog and then runs the activity's own back handling.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.super7.R;
import com.renbevia.MainActivity;

/**
 * Pay login error tips dialog.
 * 
 */
public final class PayLoginErrTipsDialog extends BaseDialog {
    public static final int DEFAULT_STATE = 0;

    /**
     * Default constructor .
     * @param ctx the context
     */
    public PayLoginErrTipsDialog(final Context ctx) {
        super(ctx, R.style.DialogTheme);
    }


    @Override
    public void onViewClick(final Activity activity, final View v) {
        // The hosting activity must be a MainActivity, or this cast throws before any choice is
        // handled.
        final MainActivity main = (MainActivity) activity;
        switch (v.getId()) {
        case R.id.pay_login_err_tips_ok_v:
            main.showChangePsDialog();
            break;
        case R.id.pay_login_err_tips_exit_v:
            main.hidePayLoginErrTipsDialog();
            // Called directly on the activity, after the dialog has already been hidden by the
            // previous line.
            main.onBackPressed();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pay_login_err_tips_layout);
        this.setClickHandler(findViewById(R.id.pay_login_err_tips_ok_v));
        this.setClickHandler(findViewById(R.id.pay_login_err_tips_exit_v));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
