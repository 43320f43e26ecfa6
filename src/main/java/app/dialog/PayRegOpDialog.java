/*
 * Registers a new device id and password. The constructor keeps the activity as a MainActivity.
 * onCreate finds the fields, routes the OK button through setClickHandler, gives the Exit button
 * its own listener that hides the dialog, and installs PayRegKeyListener on the id field. While
 * registering is true, every click handled by onViewClick only shows a toast and returns. On OK
 * only the password is checked, and then the id, with the device_id_suffix string appended, goes
 * to notifyListeners together with the password.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.super7.R;
import com.renbevia.MainActivity;
import com.utils.AppMain;

/**
 * Pay register operation dialog .
 * 
 */
public final class PayRegOpDialog extends BaseDialog {
    public static final int DEFAULT_STATE = 0;

    public boolean registering;
    public Button exitButton;
    //Dev id and psc
    public EditText idInput;
    public EditText psInput;
    public MainActivity mainActivity;


    /**
     * Default constructor .
     * @param ctx the activity
     */
    public PayRegOpDialog(final Activity ctx) {
        super(ctx, R.style.DialogTheme);
        // The cast throws for any activity other than MainActivity, so this dialog can only be
        // built from one.
        mainActivity = (MainActivity) ctx;
    }

    @Override
    public void onViewClick(final Activity activity, final View v) {
        if (registering) {
            AppMain.showToast(activity.getString(R.string.registering));
            return;
        }
        switch (v.getId()) {
            case R.id.pay_reg_op_ok_v:
                final String account = idInput.getText().toString();
                final String psCode = psInput.getText().toString();
                // Only psPattern is checked here; the id is not matched against idPattern, so any
                // typed id, including an empty one, passes on to notifyListeners.
                if (psPattern.matcher(psCode).find()) {
                    AppMain.showToast(activity.getString(R.string.registering));
                    registering = true;
                    this.notifyListeners(account+getContext().getString(R.string.device_id_suffix), psCode);
                } else {
                    AppMain.showToast(activity.getString(R.string.num_and_ps_no_right));
                    registering = false;
                    idInput.setText("");
                    psInput.setText("");
                }
                
                break;
            case R.id.pay_reg_op_exit_v:
                ((MainActivity) activity).hidePayRegOpDialog();
                break;
            default:
                break;
        }
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pay_reg_op_layout);
        idInput = (EditText) findViewById(R.id.pay_reg_op_dev_id_edit_v);
        psInput = (EditText) findViewById(R.id.pay_reg_op_dev_ps_edit_v);
        exitButton = (Button) findViewById(R.id.pay_reg_op_exit_v);
        this.setClickHandler((Button) findViewById(R.id.pay_reg_op_ok_v));
        // Exit gets a plain listener instead of setClickHandler, so it bypasses onViewClick and
        // its registering guard, and it hides the dialog even while registering is true.
        exitButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mainActivity.hidePayRegOpDialog();
            }
        });

        idInput.setKeyListener(new PayRegKeyListener());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
