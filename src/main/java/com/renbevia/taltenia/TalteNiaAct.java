/*
 * Overrides LiveAct's channel loading so that it first shows a PinDialog, and calls the inherited
 * loadChals only from handlePs when the verdict is true. The static helpers let outside listeners
 * store the login binding and drop the dialog reference, and destroy dismisses any dialog still
 * held.
 */
package com.renbevia.taltenia;

import androidx.databinding.ViewDataBinding;

import com.renbevia.live.LiveAct;

import app.dialog.PinDialog;
import taltenia.listener.TalteNiaDismissListener;
import taltenia.listener.TalteNiaInflateListener;

/**
 * The CR live screen: the live screen behind PinDialog's PIN. The channels load and play only
 * once the right PIN is entered; back on the dialog leaves the screen.
 */
public class TalteNiaAct extends LiveAct {

    public PinDialog psDialog;

    @Override
    public void loadChals() {
        // The inflate listener is installed before the dialog shows, so it is in place whenever
        // the stub inflates.
        playerBind.viewStub.setOnInflateListener(new TalteNiaInflateListener(this));
        psDialog = new PinDialog(this);
        psDialog.setOnDismissListener(new TalteNiaDismissListener(this));
        psDialog.show();
    }

    /**
     * The PIN dialog's verdict: the right PIN starts the live lists.
     */
    public void handlePs(boolean ok) {
        // A false verdict loads nothing.
        if (ok) {
            super.loadChals();
        }
    }

    public static void setLoginBind(TalteNiaAct activity, ViewDataBinding binding) {
        activity.loginBind = binding;
    }

    public static void clearPsDialog(TalteNiaAct activity) {
        activity.psDialog = null;
    }

    @Override
    public void onExecDestroy() {
        // Null once clearPsDialog has run; a dialog still held is dismissed so it is not left on a
        // finishing window.
        if (psDialog != null) {
            psDialog.dismiss();
        }
        super.onExecDestroy();
    }
}
