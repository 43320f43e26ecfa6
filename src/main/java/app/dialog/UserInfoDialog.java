/*
 * Shows the current user's id, serial, password and expiry from UsrInfo and offers a logout
 * button. onCreate fills four text views, each labelled with a string resource, and strips the
 * device_id_suffix from the serial. It then routes the logout button through setClickHandler, so
 * onViewClick can ask MainActivity for the logout dialog. A nested FocusLogger only logs the
 * logout button's focus changes. Pressing back dismisses the dialog before the default key
 * handling runs.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.super7.R;
import com.blankj.utilcode.util.StringUtils;
import com.rendara.data.UsrInfo;
import com.rendara.utils.MLog;
import com.renbevia.MainActivity;

/**
 * Show current user information.
 * 
 */
public final class UserInfoDialog extends BaseDialog {
    private static final String TAG = "UserDialog";
    /**
     * Created in onCreate; it holds no state and ignores the dialog passed to its constructor.
     */
    public FocusLogger focusListener;
    public ImageButton logoutButton;

    /**
     * Constructor .
     * @param ctx the context
     */
    public UserInfoDialog(final Context ctx) {
        super(ctx, R.style.DialogTheme);
    }

    @Override
    public void onViewClick(final Activity activity, final View v) {
        final MainActivity main = (MainActivity) activity;
        switch (v.getId()) {
        case R.id.user_logout_v:
            MLog.d(TAG, "Logout clicked");
            // The activity is passed both as the receiver and as the argument of the logout dialog
            // call.
            main.showUsrLogoutDialog(main);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_layout);
        focusListener = new FocusLogger(this);

        final UsrInfo usrInfo = UsrInfo.Ins();
        // Any occurrence of the device_id_suffix in the serial is removed, matched as a regular
        // expression; an empty or null serial is left unchanged.
        String id = UsrInfo.Ins().getUsrSN();
        //If the id has the suffix, remove it 
        if (!TextUtils.isEmpty(id)) {
            id = id.replaceAll(getContext().getString(R.string.device_id_suffix), "");
        }

        TextView usr_id = (TextView) findViewById(R.id.user_dev_id_index);
        TextView usr_sn = (TextView) findViewById(R.id.usr_sn_id_index);
        TextView usr_ps = (TextView) findViewById(R.id.usr_ps_id_index);
        TextView usr_expire = (TextView) findViewById(R.id.user_expire_id_index);
        logoutButton = (ImageButton) findViewById(R.id.user_logout_v);

        // The id, serial and password lines append each value to the resource text. The expiry
        // line instead passes getExpire to StringUtils.getString as a format argument.
        usr_id.setText(StringUtils.getString(R.string.usr_info_id, null) + usrInfo.getUsrID());
        usr_sn.setText(StringUtils.getString(R.string.usr_info_sn, null) + id);
        usr_ps.setText(StringUtils.getString(R.string.usr_info_ps, null) + usrInfo.getUsrPS());
        usr_expire.setText(StringUtils.getString(R.string.usr_info_expire, usrInfo.getExpire()));

        this.setClickHandler(logoutButton);
        logoutButton.setOnFocusChangeListener(focusListener);
    }
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The dialog dismisses itself on back, then still passes the event on to the default
        // handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            this.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Logs focus changes of the logout button.
     */
    public static final class FocusLogger implements View.OnFocusChangeListener {

        public FocusLogger(final UserInfoDialog dialog) {
        }

        @Override
        public void onFocusChange(final View v, final boolean hasFocus) {
            // Logs the view and its new focus state under the dialog's TAG.
            MLog.d(TAG, "onFocusChange " + v + " " + hasFocus);
        }
    }

}
