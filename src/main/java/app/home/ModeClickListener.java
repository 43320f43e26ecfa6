/*
 * One dialog listener class that serves two kinds of target, chosen by mode. Mode 0 expects a
 * FavHistoryMoviesFragment and empties its kind through the task manager. Any other mode expects
 * the MainActivity and toggles DNS. The target has to match the mode, because each branch casts it
 * without a check.
 */
package app.home;

import android.content.DialogInterface;

import com.android.super7.R;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.renbevia.MainActivity;
import com.models.vod.fragments.FavHistoryMoviesFragment;

import app.vod.tasks.VodTaskManager;

public final class ModeClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final Object target;

    public ModeClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                FavHistoryMoviesFragment fragment0 = (FavHistoryMoviesFragment) target;
                fragment0.showLoading(fragment0.getString(R.string.emptying));
                // A null movie with position 0 is sent along with the fragment's kind, auto-play
                // flag and handler, after the "emptying" notice is shown.
                VodTaskManager.getInstance().startMovieRefresh(fragment0.getContext(), fragment0.vodKind, null, 0, false, fragment0.autoPlay.get(), fragment0.messageHandler);
                dialog.dismiss();
                break;
            default:
                MainActivity owner = (MainActivity) target;
                MLog.d("WinTV31/Main", "dns");
                owner.enableAutoStart(false);
                // Reads the current DNS status and passes its negation to execDNS, so each click
                // switches the state; auto-start is turned off first.
                boolean isDnsOpened = Utils.getDnsStatus(owner);
                owner.execDNS(!isDnsOpened);
                break;
        }
    }
}
