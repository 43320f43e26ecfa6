/*
 * Click handler that starts TalteNiaAct for a result with request code 0. It then dismisses the
 * dialog returned by MainActivity.getCrDialog, after the launch call.
 */
package mainactions;

import android.content.Intent;
import android.view.View;

import com.renbevia.MainActivity;
import com.renbevia.taltenia.TalteNiaAct;

public final class OpenLiveClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public OpenLiveClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, TalteNiaAct.class);
        activity.startActivityForResult(intent, 0);
        MainActivity.getCrDialog(activity).dismiss();
    }
}
