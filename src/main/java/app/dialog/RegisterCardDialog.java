/*
 * Card registration dialog with id and ps fields and Submit and Cancel buttons. Small listener
 * classes share the inputLocked and paying fields. A touch handler does the work and sets
 * inputLocked, so the click that follows the same tap is skipped, while a click alone does the
 * work itself. Submit, Cancel and Back only set paying and dismiss; onStop then reports paying and
 * the trimmed entries to the ResultListener and blanks both fields.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.super7.R;
import com.rendara.data.UsrInfo;

public final class RegisterCardDialog extends Dialog implements View.OnFocusChangeListener
{
    public EditText idInput;

    public Button submitButton;
    public Button cancelButton;

    public ResultListener resultListener;

    public EditText psInput;

    public InputMethodManager inputMethodManager;

    public Context context;

    /**
     * Set by a touch handler that has already acted on the current tap; the clear-field click
     * listeners reset it, so only one of touch and click does the work for each tap on a field.
     */
    public boolean inputLocked;
    /**
     * True after Submit and false after Cancel or Back; onStop passes it to onResult and does not
     * reset it, so any other dismissal reports the last value.
     */
    public boolean paying;
    
    public RegisterCardDialog(Context context)
    {
        super(context, R.style.DialogMenu);

        this.inputLocked = false;
        this.paying = false;

        // Keeps the keyboard hidden when the window first opens; the field listeners toggle it
        // later.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.register_card_layout);

        this.context = context;
        this.idInput = (EditText) this.findViewById(R.id.card_id_input);
        this.psInput = (EditText) this.findViewById(R.id.card_ps_input);
        this.submitButton = (Button) this.findViewById(R.id.card_input_submit);
        this.cancelButton = (Button) this.findViewById(R.id.card_input_cancel);

        SpannableString tipsIntID = new SpannableString(this.context.getResources().getString(R.string.input_card_num_tips));
        // getDimension returns pixels, so the span is built with dip set to false.
        int resizeIntID = (int)this.context.getResources().getDimension(R.dimen.card_id_input_hint_textsize);
        AbsoluteSizeSpan spanIntID = new AbsoluteSizeSpan(resizeIntID, false);
        tipsIntID.setSpan(spanIntID, 0, tipsIntID.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The span covers the whole hint, so it shrinks only the hint text and not typed text.
        this.idInput.setHint(new SpannedString(tipsIntID));

        SpannableString tipsIntPS = new SpannableString(this.context.getResources().getString(R.string.input_card_ps_tips));
        tipsIntPS.setSpan(spanIntID, 0, tipsIntPS.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.psInput.setHint(new SpannedString(tipsIntPS));

        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        this.idInput.setOnFocusChangeListener(this);
        this.psInput.setOnFocusChangeListener(this);
        this.submitButton.setOnFocusChangeListener(this);
        this.cancelButton.setOnFocusChangeListener(this);

        this.idInput.setOnTouchListener(new ClearIdTouchListener(this));
        this.psInput.setOnTouchListener(new ClearPsTouchListener(this));

        this.idInput.setOnClickListener(new ClearIdClickListener(this));
        this.psInput.setOnClickListener(new ClearPsClickListener(this));

        this.submitButton.setOnClickListener(new ConfirmClickListener(this));
        this.submitButton.setOnTouchListener(new ConfirmTouchListener(this));

        this.cancelButton.setOnClickListener(new CancelClickListener(this));
        this.cancelButton.setOnTouchListener(new CancelTouchListener(this));
    }

    @Override
    public final void onBackPressed()
    {
        // Cleared before the super call, which may stop the dialog, so onStop reports the cleared
        // paying value.
        this.paying = false;
        super.onBackPressed();
    }

    public final void onFocusChange(View view, boolean focus)
    {
        // The fields hide the keyboard on any focus change; the buttons switch their text between
        // a highlight color when focused and white otherwise.
        switch (view.getId())
        {
            case R.id.card_id_input:
                 inputMethodManager.hideSoftInputFromWindow(psInput.getWindowToken(), 0);
                break;
            case R.id.card_ps_input: 
                inputMethodManager.hideSoftInputFromWindow(psInput.getWindowToken(), 0);
                break;
            case R.id.card_input_submit:
                if (focus)
                {
                    this.submitButton.setTextColor(Color.parseColor("#fef4a4"));
                }
                else
                {
                    this.submitButton.setTextColor(Color.parseColor("#ffffff"));
                }
                break;
            case R.id.card_input_cancel:
                if (focus)
                {
                    this.cancelButton.setTextColor(Color.parseColor("#fef4a4"));
                }
                else
                {
                    this.cancelButton.setTextColor(Color.parseColor("#ffffff"));
                }
                break;
        }
    }

    @Override
    public final void onStop()
    {
        super.onStop();

        // Read after super.onStop and before the fields are blanked below.
        String id = idInput.getText().toString().trim();
        String ps = psInput.getText().toString().trim();

        if (resultListener != null)
        {
            // onResult always comes before any onLogin call.
            resultListener.onResult(paying);

            // Example: with id "12345678" and ps "  ", ps trims to empty, so onLogin runs only if
            // UsrInfo reports no successful login; with both fields filled it always runs.
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(ps))
            {
                if (!UsrInfo.Ins().isLoginOK())
                {
                    resultListener.onLogin(id, ps);
                }
            }
            else resultListener.onLogin(id, ps);
        }

        // Blanks the fields so the next show starts empty, after their values have gone to the
        // listener.
        this.idInput.setText("");
        this.psInput.setText("");
    }

    public void setOnResultListener(ResultListener listener)
    {
        this.resultListener = listener;
    }

    /**
     * Implemented by the host: onResult gets paying, and onLogin gets the trimmed id and ps.
     */
    public interface ResultListener
    {
        void onResult(boolean paying);

        void onLogin(String id, String ps);
    }
}
