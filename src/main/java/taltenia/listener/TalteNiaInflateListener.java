/*
 * ViewStub inflate callback that binds the newly inflated view with DataBindingUtil and passes the
 * binding to TalteNiaAct.setLoginBind for the stored activity. The binding is therefore set only
 * once the stub has been inflated.
 */
package taltenia.listener;

import android.view.View;
import android.view.ViewStub;

import androidx.databinding.DataBindingUtil;

import com.renbevia.taltenia.TalteNiaAct;

public final class TalteNiaInflateListener implements ViewStub.OnInflateListener {

    public final TalteNiaAct activity;

    public TalteNiaInflateListener(TalteNiaAct act) {
        this.activity = act;
    }

    @Override
    public void onInflate(ViewStub viewStub, View view) {
        TalteNiaAct.setLoginBind(this.activity, DataBindingUtil.bind(view));
    }
}
