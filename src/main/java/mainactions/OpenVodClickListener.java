/*
 * Click handler that starts the newvod package's MainActivity, a different class from the
 * com.renbevia one, for a result with request code 0. It then dismisses the dialog from
 * MainActivity.getCrDialog.
 */
package mainactions;

import android.content.Intent;
import android.view.View;

import com.renbevia.MainActivity;

public final class OpenVodClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public OpenVodClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, com.models.crvod.newvod.MainActivity.class);
        activity.startActivityForResult(intent, 0);
        MainActivity.getCrDialog(activity).dismiss();
    }
}
