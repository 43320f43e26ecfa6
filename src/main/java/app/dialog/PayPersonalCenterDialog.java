/*
 * Displays the stored user's device id and password from UsrInfo and offers two onward dialogs.
 * onCreate strips the device_id_suffix from the stored serial before showing it, fills both text
 * views, registers the OK and Exit buttons and posts a ViewFocusRunnable for the OK button. OK
 * opens the card input dialog and Exit opens the login dialog, both through MainActivity. Pressing
 * back while UsrInfo reports an expiry error also triggers the activity's back handling.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.super7.R;
import com.rendara.data.UsrInfo;
import com.renbevia.MainActivity;
import mainactions.ViewFocusRunnable;

/**
 * Pay personal center dialog .
 * 
 */
public final class PayPersonalCenterDialog extends BaseDialog {
    public static final int DEFAULT_STATE = 0;


    /**
     * Default constructor .
     * @param ctx the context
     */
    public PayPersonalCenterDialog(final Context ctx) {
        super(ctx, R.style.DialogTheme);
    }

    @Override
    public void onViewClick(final Activity activity, final View v) {
        final MainActivity main = (MainActivity) activity;
        switch (v.getId()) {
        case R.id.pay_personal_center_ok_v:
            //Show pay input card id and psw dialog 
            main.showPayInputCardDialog();
            break;
        case R.id.pay_personal_center_exit_v:
            //Show the login dialog
            main.showPayLoginOpDialog();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pay_personal_center_layout);
        String id = UsrInfo.Ins().getUsrSN();
        //If the id has the suffix, remove it 
        if (!TextUtils.isEmpty(id)) {
            // replaceAll treats the suffix string as a regular expression and removes every
            // occurrence, not only a trailing one. An empty or null id skips this step.
            id = id.replaceAll(getContext().getString(R.string.device_id_suffix), "");
        }
        //Set Id
        TextView usrID = (TextView) findViewById(R.id.pay_personal_center_dev_id_edit_v);
        usrID.setText(id);
        //Set Ps
        TextView usrPS = (TextView) findViewById(R.id.pay_personal_center_dev_ps_edit_v);
        usrPS.setText(UsrInfo.Ins().getUsrPS());

        final Button exitv = (Button) findViewById(R.id.pay_personal_center_ok_v);
        this.setClickHandler(exitv);
        this.setClickHandler(findViewById(R.id.pay_personal_center_exit_v));
        // Posting defers the focus request until the view's message queue runs it, after this
        // layout has been set; what the argument 3 controls is decided by ViewFocusRunnable.
        exitv.post(new ViewFocusRunnable(exitv, 3));
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode && UsrInfo.Ins().isExpireErr()) {
            final Context context = getContext();
            // A dialog's context may be a ContextThemeWrapper around the activity, so it is
            // unwrapped one level to reach MainActivity before the cast.
            MainActivity mainAct = (MainActivity) (context instanceof ContextThemeWrapper
                    ? ((ContextThemeWrapper) context).getBaseContext() : context);
            mainAct.onBackPressed();
        }
        // The key event still goes to the default dialog handling after the activity's back
        // handling.
        return super.onKeyDown(keyCode, event);
    }

}
