/*
 * Four-field PIN entry for TalteNiaAct. One PinTextWatcher on all four fields counts each
 * non-empty edit as a digit, appends it to inputBuilder and moves focus to the next field. On the
 * fourth digit it compares the buffer with correctPin: a match calls handlePs(true) and dismisses,
 * and a mismatch schedules ResetPinRunnable to start over. Back also closes the host activity.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.super7.R;
import com.vallarex.live.DeferredActionRunnable;
import com.renbevia.taltenia.TalteNiaAct;

import java.lang.ref.WeakReference;

public final class PinDialog extends Dialog
{
    public static final String TAG = PinDialog.class.getSimpleName();

    /**
     * The code the four digits must equal; it is compared as a string, so leading zeros count.
     */
    public String correctPin = "1818";
    /**
     * Count of digits taken so far, which is also the index of the field to focus next, from 0 to
     * 4.
     */
    public int inputIndex;
    public EditText[] psInputs;
    public PinTextWatcher watcher;
    public TextView tipsView;
    public TalteNiaAct activity;
    public StringBuilder inputBuilder;

    public PinDialog(Context context)
    {
        super(context, R.style.PS_DIALOG_STYLE);
        // The context must be a TalteNiaAct or the constructor throws.
        this.activity = (TalteNiaAct) context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taltenia_ps_layout);

        watcher = new PinTextWatcher(this);

        psInputs = new EditText[4];
        psInputs[0] = (EditText) findViewById(R.id.ps_one);
        psInputs[1] = (EditText) findViewById(R.id.ps_two);
        psInputs[2] = (EditText) findViewById(R.id.ps_three);
        psInputs[3] = (EditText) findViewById(R.id.ps_four);

        psInputs[0].addTextChangedListener(watcher);
        psInputs[1].addTextChangedListener(watcher);
        psInputs[2].addTextChangedListener(watcher);
        psInputs[3].addTextChangedListener(watcher);

        tipsView = (TextView) findViewById(R.id.ps_tips_err);

        inputBuilder = new StringBuilder();
        inputIndex = 0;

        tipsView.post(new DeferredActionRunnable(this, 12));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back also ends the host activity, and super still runs so the dialog handles the key
        // too.
        if (KeyEvent.KEYCODE_BACK == keyCode && activity != null)
        {
            activity.onBackPressed();
            activity.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onStop()
    {
        super.onStop();

        inputBuilder.setLength(0);
        inputBuilder = null;

        psInputs[0] = null;
        psInputs[1] = null;
        psInputs[2] = null;
        psInputs[3] = null;
        psInputs = null;

        watcher = null;
        tipsView = null;
    }

    public static final class PinTextWatcher implements TextWatcher
    {
        public WeakReference<PinDialog> holder;

        public PinTextWatcher(PinDialog dialog)
        {
            this.holder = new WeakReference<>(dialog);
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public final void afterTextChanged(Editable editable)
        {
            // Empty text is ignored, so the blanking done by ResetPinRunnable does not count as
            // digits.
            if (TextUtils.isEmpty(editable))
            {
                return;
            }

            PinDialog dialog = holder.get();
            if (dialog == null)
            {
                return;
            }

            // Hides the error tip as soon as a new digit arrives.
            if (dialog.tipsView.isShown())
            {
                dialog.tipsView.setVisibility(View.INVISIBLE);
            }

            // Example: after digits 1, 2 and 3, inputIndex is 3 and focus moves to psInputs[3];
            // the fourth digit makes it 4 and triggers the comparison.
            ++dialog.inputIndex;

            dialog.inputBuilder.append(editable);

            if (dialog.inputIndex == 4)
            {
                // The whole buffer is compared at once, and any mismatch resets all four fields.
                if (dialog.inputBuilder.toString().equals(dialog.correctPin))
                {
                    if (dialog.activity != null)
                    {
                        dialog.activity.handlePs(true);
                    }

                    dialog.dismiss();
                }
                else
                {
                    // The half-second delay leaves the fourth digit on screen before
                    // ResetPinRunnable clears everything.
                    dialog.tipsView.postDelayed(new ResetPinRunnable(dialog), 500);
                }
            }
            else
            {
                dialog.setFocus(dialog.psInputs[dialog.inputIndex]);
            }
        }
    }

    void setFocus(View view)
    {
        // Making the view focusable in touch mode lets requestFocus succeed while the device is in
        // touch mode.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }
}
