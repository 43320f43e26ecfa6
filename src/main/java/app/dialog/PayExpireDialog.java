/*
 * Shows the stored device id and ps with OK and Exit buttons. OK asks MainActivity to show the
 * card input dialog. Exit hides this dialog and, when UsrInfo reports an expire error, also runs
 * the activity's execStop and execDestroy.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.super7.R;
import com.rendara.data.UsrInfo;
import com.renbevia.MainActivity;

import mainactions.ViewFocusRunnable;

public final class PayExpireDialog extends BaseDialog
{
    public static final int DEFAULT_MODE;

    public PayExpireDialog(Context context)
    {
        super(context, R.style.DialogTheme);
    }

    @Override
    public final void onViewClick(Activity activity, View view)
    {
        MainActivity a = (MainActivity) activity;

        switch (view.getId())
        {
            case R.id.pay_expire_tips_ok_v:
                a.showPayInputCardDialog();
                break;
            case R.id.pay_expire_tips_exit_v:
                a.hidePayExpireTipsDialog();
                if (UsrInfo.Ins().isExpireErr())
                {
                    a.execStop();
                    a.execDestroy();
                }
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.pay_expire_tips_layout);
        String devSN = UsrInfo.Ins().getUsrSN();
        if (!TextUtils.isEmpty(devSN))
        {
            // Removes the suffix that ChangePsDialog appends to ids; replaceAll treats the suffix
            // as a regular expression.
            devSN = devSN.replaceAll(getContext().getString(R.string.device_id_suffix), "");
        }

        ((TextView) this.findViewById(R.id.pay_expire_tips_dev_id_edit_v)).setText(devSN);
        ((TextView) this.findViewById(R.id.pay_expire_tips_dev_ps_edit_v)).setText(UsrInfo.Ins().getUsrPS());

        Button bt = findViewById(R.id.pay_expire_tips_ok_v);
        setClickHandler(bt);
        setClickHandler(findViewById(R.id.pay_expire_tips_exit_v));

        // Posted to the button's queue, so the focus action runs after onCreate returns.
        bt.post(new ViewFocusRunnable(bt, 2));
    }

    @Override
    public final void onStop()
    {
        super.onStop();
    }

    static
    {
        DEFAULT_MODE = 0;
    }
}
