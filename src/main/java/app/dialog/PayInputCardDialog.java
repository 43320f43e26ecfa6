/*
 * Collects a card id and password and forwards them only when both pass the pattern checks.
 * onCreate inflates the layout, keeps the two EditText fields and registers the OK and Exit views
 * with setClickHandler, so clicks on them reach onViewClick. A valid OK click sets paying and
 * hands the pair to notifyListeners. An invalid one shows an error toast and empties both fields.
 * Exit asks MainActivity to hide this dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.super7.R;
import com.renbevia.MainActivity;
import com.utils.AppMain;

/**
 * Pay input card id and password dialog .
 * 
 */
public final class PayInputCardDialog extends BaseDialog {
    public static final int DEFAULT_STATE = 0;

    public EditText idInput;
    public EditText psInput;

    /**
     * Becomes true once a valid pair has been forwarded, and is reset to false only by an invalid
     * OK click in this class.
     */
    public boolean paying;

    /**
     * Default constructor .
     * @param ctx the context
     */
    public PayInputCardDialog(final Context ctx) {
        super(ctx, R.style.DialogTheme);
    }


    @Override
    public void onViewClick(final Activity activity, final View v) {
        if (paying) {
            AppMain.showToast(activity.getString(R.string.paying));
        }
        // Assumes the hosting activity is a MainActivity; any other activity throws
        // ClassCastException here, before the switch runs.
        final MainActivity main = (MainActivity) activity;
        switch (v.getId()) {
        case R.id.pay_input_card_ok_v:
            final String account = idInput.getText().toString();
            final String psCode = psInput.getText().toString();
            // Matcher.find succeeds when any part of the text matches a pattern, not only the
            // whole text, unless the pattern itself is anchored.
            if (idPattern.matcher(account).find() && psPattern.matcher(psCode).find() ) {
                paying = true;
                AppMain.showToast(activity.getString(R.string.paying));
                this.notifyListeners(account, psCode);
            } else {
                AppMain.showToast(activity.getString(R.string.num_and_ps_no_right));
                paying = false;
                idInput.setText("");
                psInput.setText("");
            }
            
            break;
        case R.id.pay_input_card_exit_v:
            main.hidePayInputCardDialog();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pay_input_card_layout);

    //Get id and ps edit text
        idInput = (EditText) findViewById(R.id.pay_input_card_id_edit_v);
        psInput = (EditText) findViewById(R.id.pay_input_card_ps_edit_v);
        //Set up click event handler for OK
        this.setClickHandler(findViewById(R.id.pay_input_card_ok_v));
        //Set up click event handler for Exit 
        this.setClickHandler(findViewById(R.id.pay_input_card_exit_v));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
