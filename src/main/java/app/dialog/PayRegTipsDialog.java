/*
 * Presents register, login and a third choice in one tips dialog, all routed through onViewClick
 * after onCreate registers the three views. The first two choices open the register or login
 * dialog through MainActivity. The third hides this dialog and then, only when UsrInfo reports
 * neither a successful login nor an expiry error, stops and destroys the main activity through
 * execStop and execDestroy.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.super7.R;
import com.rendara.data.UsrInfo;
import com.renbevia.MainActivity;

/**
 * Pay register tips dialog .
 * 
 */
public final class PayRegTipsDialog extends BaseDialog {
    public static final int DEFAULT_STATE = 0;


    /**
     * Default constructor .
     * @param ctx the context
     */
    public PayRegTipsDialog(final Context ctx) {
        super(ctx, R.style.DialogTheme);
    }


    @Override
    public void onViewClick(final Activity activity, final View v) {
        final MainActivity main = (MainActivity) activity;
        switch (v.getId()) {
        case R.id.pay_reg_tips_reg_v:
            //Show the register dialog
            main.showPayRegOpDialog();
            break;
        case R.id.pay_reg_tips_login_v:
            //Show the login dialog
            main.showPayLoginOpDialog();
            break;
        case R.id.pay_reg_tips_btn_v:
            //If not logged in and not expired, stop and destroy the activity.
            main.hidePayRegTipsDialog();
            // For example, isLoginOK false with isExpireErr true skips the shutdown, so the
            // activity keeps running after the dialog is hidden.
            if (!UsrInfo.Ins().isLoginOK() && !UsrInfo.Ins().isExpireErr()) {
                main.execStop();
                main.execDestroy();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pay_reg_tips_layout);
        this.setClickHandler(findViewById(R.id.pay_reg_tips_reg_v));
        this.setClickHandler(findViewById(R.id.pay_reg_tips_login_v));
        this.setClickHandler(findViewById(R.id.pay_reg_tips_btn_v));
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
