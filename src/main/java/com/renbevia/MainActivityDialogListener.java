/*
 * A dialog click handler that, whichever button was pressed, sends message code 1 to the
 * activity's handler when the UsrInfo state is -3 and code 26 otherwise.
 */
package com.renbevia;

import android.content.DialogInterface;

import com.rendara.data.UsrInfo;
import com.rendara.utils.Utils;

public final class MainActivityDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public MainActivityDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Utils.sendMsg(
                MainActivity.getHandler(activity),
                UsrInfo.Ins().getState() == -3 ? 1 : 26
        );
    }
}
