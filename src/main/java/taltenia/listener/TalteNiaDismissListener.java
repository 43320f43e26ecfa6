/*
 * Dialog dismiss callback that calls TalteNiaAct.clearPsDialog with the activity passed in at
 * construction.
 */
package taltenia.listener;

import android.content.DialogInterface;

import com.renbevia.taltenia.TalteNiaAct;

public final class TalteNiaDismissListener implements DialogInterface.OnDismissListener {

    public final TalteNiaAct activity;
    public TalteNiaDismissListener(TalteNiaAct act) {
        this.activity = act;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        TalteNiaAct.clearPsDialog(this.activity);
    }
}
