/*
 * Lets a user log in with a device id and password. onCreate inflates the layout, keeps both
 * EditText fields, registers OK and Exit for clicks and installs PayLoginKeyListener on the id
 * field. On OK, both values must pass idPattern and psPattern. Then registering is set and
 * notifyListeners receives the id with the device_id_suffix string appended, plus the password. A
 * failed check shows an error and clears both fields. Exit hides the dialog and runs the
 * activity's back handling.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.super7.R;
import com.renbevia.MainActivity;
import com.utils.AppMain;

/**
 * Pay login operation dialog .
 * 
 */
public final class PayLoginOpDialog extends BaseDialog {
    public static final int DEFAULT_STATE = 0;

    public EditText idInput;
    public EditText psInput;

    public boolean registering;

    /**
     * Default constructor .
     * @param ctx the context
     */
    public PayLoginOpDialog(final Context ctx) {
        super(ctx, R.style.DialogTheme);
    }

    @Override
    public void onViewClick(final Activity activity, final View v) {
        if (registering) {
            AppMain.showToast(activity.getString(R.string.registering));
        }
        final MainActivity main = (MainActivity) activity;
        switch (v.getId()) {
        case R.id.pay_login_op_ok_v:
            final String account = idInput.getText().toString();
            final String psCode = psInput.getText().toString();
            if (idPattern.matcher(account).find() && psPattern.matcher(psCode).find()) {
                registering = true;
                AppMain.showToast(activity.getString(R.string.registering));
                // The suffix is appended after validation, so the pattern checks see only the
                // typed id. For example, a typed "ab12" is sent as "ab12" followed by the suffix
                // string.
                this.notifyListeners(account+getContext().getString(R.string.device_id_suffix), psCode);
            } else {
                AppMain.showToast(activity.getString(R.string.num_and_ps_no_right));
                registering = false;
                idInput.setText("");
                psInput.setText("");
            }
            
            break;
        case R.id.pay_login_op_exit_v:
            main.hidePayLoginOpDialog();
            main.onBackPressed();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pay_login_op_layout);
    //Get id and ps edit text
        idInput = (EditText) findViewById(R.id.pay_login_op_dev_id_edit_v);
        psInput = (EditText) findViewById(R.id.pay_login_op_dev_ps_edit_v);
        this.setClickHandler((Button) findViewById(R.id.pay_login_op_ok_v));
        this.setClickHandler(findViewById(R.id.pay_login_op_exit_v));
        // Installed after the field is found; it limits typed characters in the id to ASCII
        // letters and digits.
        idInput.setKeyListener(new PayLoginKeyListener());
    }
    @Override
    public void onStop() {
        super.onStop();
    }

}
