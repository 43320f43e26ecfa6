package mainactions;

import app.epg.InfoListener;
import app.vod.tasks.VodTaskManager;

import com.renbevia.MainActivity;

/**
 * Receives a resolved stream URL and name and starts playback. The action chosen at construction
 * selects the play variant.
 */
public final class MainPlayCallback implements InfoListener {

    public final MainActivity activity;
    public final int action;
    public MainPlayCallback(MainActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onInfo(String systemUrl,String systemName) {
        // 0 uses plain play. 1 and 2 pass false, true to playWithOptions. Any other value passes
        // true, true.
        switch (action) {
            case 0:
                VodTaskManager.getInstance().play(activity, systemUrl, systemName);
                break;
            case 1:
            case 2:
                VodTaskManager.getInstance().playWithOptions(activity, systemUrl, systemName, false, true);
                break;
            default:
                VodTaskManager.getInstance().playWithOptions(activity, systemUrl, systemName, true, true);
        }
    }
}
