/*
 * Collects an ID and a password in a dialog and applies them to the shared UsrInfo when the dialog
 * stops. The constructor points focus handling at the dialog itself and gives each control its own
 * click listener. Tapping a field clears it, submit dismisses, and cancel drops the result
 * listener before dismissing. onStop runs on close, fills empty fields with values from
 * Utils.genDiffNum, saves both only while a result listener is set, and then empties the fields
 * for the next showing.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.super7.R;
import com.rendara.data.UsrInfo;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.crvod.newvod.MainActivity;

/**
 * Dialog for entering an id and password; values are applied when the dialog stops after submit.
 */
public final class ChangePasswordDialog extends Dialog implements View.OnFocusChangeListener {
    /**
     * Kept so the constructor can read the hint strings and the hint size from resources.
     */
    public Context context;
    public InputMethodManager inputMethod;
    public EditText idInput;
    public EditText passwordInput;
    public Button submitButton;
    public Button cancelButton;
    /**
     * Null until setOnResultListener is called, and set back to null by the cancel button. onStop
     * saves the account only while this is non-null.
     */
    public ResultListener resultListener;

    public void setOnResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public interface ResultListener {

    }

    public ChangePasswordDialog(Context context) {
        super(context, R.style.DialogMenu);

        getWindow().setSoftInputMode(0x3);//WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        setContentView(R.layout.change_ps_layout);

        this.context = context;

        idInput = (EditText) findViewById(R.id.change_id_input);
        passwordInput = (EditText) findViewById(R.id.change_ps_input);
        submitButton = (Button) findViewById(R.id.change_ps_submit);
        cancelButton = (Button) findViewById(R.id.change_ps_cancel);

        // Both hints get one AbsoluteSizeSpan over their whole text, so hint size comes from the
        // dimension resource rather than the field's text size. The false argument means the size
        // is in pixels, not dip.
        SpannableString spannableString = new SpannableString(this.context.getResources().
                getString(R.string.input_usr_id_tips));
        AbsoluteSizeSpan abSizeSpan = new AbsoluteSizeSpan(
                (int) this.context.getResources().getDimension(R.dimen.card_id_input_hint_textsize),
                false);
        spannableString.setSpan(abSizeSpan, 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        idInput.setHint(new SpannedString(spannableString));

        spannableString = new SpannableString(this.context.getResources().
                getString(R.string.input_usr_ps_tips));
        spannableString.setSpan(abSizeSpan, 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        passwordInput.setHint(new SpannedString(spannableString));

        inputMethod = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // All four controls report focus changes to onFocusChange below.
        idInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);
        submitButton.setOnFocusChangeListener(this);
        cancelButton.setOnFocusChangeListener(this);

        idInput.setOnClickListener(new ClearIdClickListener(this));
        passwordInput.setOnClickListener(new ClearPasswordClickListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus on either field, gained or lost, hides the soft keyboard. The password field's
        // window token serves for both, because both fields belong to this dialog's window.
        switch (v.getId()) {
            case R.id.change_id_input:
                inputMethod.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                break;
            case R.id.change_ps_input:
                inputMethod.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                break;
            // Each button takes the highlight colour while focused and goes back to white when
            // focus leaves.
            case R.id.change_ps_submit:
                if (hasFocus) {
                    submitButton.setTextColor(Color.parseColor("#fef4a4"));
                } else {
                    submitButton.setTextColor(Color.parseColor("#ffffff"));
                }
                break;
            case R.id.change_ps_cancel:
                if (hasFocus) {
                    cancelButton.setTextColor(Color.parseColor("#fef4a4"));
                } else {
                    cancelButton.setTextColor(Color.parseColor("#ffffff"));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Runs on every close. Cancel has taken the result listener away, so only submit saves the
     * account.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Values are trimmed, so an input of only spaces counts as empty.
        String id = idInput.getText().toString().trim();
        String ps = passwordInput.getText().toString().trim();
        // An empty ID is replaced by what Utils.genDiffNum returns for the stored ID's length, or
        // for 5 when no ID is stored. For example, a stored ID of 8 characters gives a length
        // argument of 8.
        if (TextUtils.isEmpty(id)) {
            String usrId = UsrInfo.Ins().getUsrID();
            MLog.d("CardDialog", "userId=" + usrId);
            id = Utils.genDiffNum(TextUtils.isEmpty(usrId) ? 5 : usrId.length());
        }
        // The password follows the same steps, with 8 as the fallback length. The log line shows
        // *** or an empty string, not the stored password.
        if (TextUtils.isEmpty(ps)) {
            String usrPs = UsrInfo.Ins().getUsrPS();
            MLog.d("CardDialog", "usrPs=" + (TextUtils.isEmpty(usrPs) ? "" : "***"));
            ps = Utils.genDiffNum(TextUtils.isEmpty(usrPs) ? 8 : usrPs.length());
        }
        // This block runs after submit or any other dismissal that leaves the listener set. The
        // cast throws ClassCastException for any ResultListener that is not a
        // MainActivity.AccountController.ResultHandler.
        if (null != this.resultListener) {
            MainActivity.AccountController.ResultHandler handler =
                    (MainActivity.AccountController.ResultHandler) this.resultListener;
            MLog.d("GloalVideo/CR/Main", "id = " + id + " passwd = ***");
            UsrInfo info = UsrInfo.Ins();
            info.setUsrID(id);
            info.setUsrPS(ps);
            // The change is reported only after UsrInfo holds both new values, so the activity
            // sees the updated account.
            MainActivity.getExActer(handler.controller.mainActivity).onAccountChanged(
                    handler.controller.mainActivity, true);
        }
        // Fields are cleared on each stop, whether or not anything was saved, so the next showing
        // starts empty.
        idInput.setText("");
        passwordInput.setText("");
    }

    /**
     * Defers to Dialog; unlike the cancel button, this path does not clear resultListener.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
