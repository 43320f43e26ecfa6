/*
 * Dialog that takes an id and a ps, checks both against the BaseDialog patterns, and passes a
 * valid pair to the BaseDialog listeners; Cancel asks MainActivity to hide the dialog and go back.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.super7.R;
import com.renbevia.MainActivity;
import com.utils.AppMain;

public final class ChangePsDialog extends BaseDialog
{
    public boolean logging;
    public EditText idInput;
    public EditText psInput;

    @Override
    public final void onViewClick(Activity activity, View view)
    {
        if (logging)
        {
            AppMain.showToast(activity.getString(R.string.logining));
        }

        // The cast requires the dialog to be shown from MainActivity.
        MainActivity a = (MainActivity) activity;

        switch (view.getId())
        {
            case R.id.change_ps_cancel:
                a.hideChangePsDialog();
                a.onBackPressed();
                break;
            case R.id.change_ps_submit:
                String id = idInput.getText().toString();
                String ps = psInput.getText().toString();
                // Both values must fit the patterns, for example id "12345678" with ps "123456";
                // anything else shows a toast and clears both fields.
                if (idPattern.matcher(id).find() && psPattern.matcher(ps).find())
                {
                    // logging stays true until resetInputs clears it.
                    this.logging = true;
                    AppMain.showToast(activity.getString(R.string.logining));
                    // Listeners get the id with the device suffix appended and the ps unchanged.
                    notifyListeners(id + getContext().getString(R.string.device_id_suffix), ps);
                }
                else
                {
                    AppMain.showToast(activity.getString(R.string.num_and_ps_no_right));
                    resetInputs();
                }
                break;
        }
    }

    public final void resetInputs()
    {
        this.logging = false;
        this.idInput.setText("");
        this.psInput.setText("");
    }

    public ChangePsDialog(Context context)
    {
        super(context, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the window opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.setContentView(R.layout.change_ps_layout);
        this.idInput = (EditText) findViewById(R.id.change_id_input);
        this.psInput = (EditText) findViewById(R.id.change_ps_input);
        // These are the two views whose clicks go to onViewClick.
        this.setClickHandler((Button) findViewById(R.id.change_ps_submit));
        this.setClickHandler(findViewById(R.id.change_ps_cancel));
    }

    @Override
    public final void onStop()
    {
        super.onStop();
    }
}
