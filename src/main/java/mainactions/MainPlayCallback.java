package mainactions;

import app.epg.InfoListener;
import app.vod.tasks.VodTaskManager;

import com.renbevia.MainActivity;

/**
 * Receives the two texts an account dialog collected and hands them to the engine: a card's
 * number and password are paid, an id and password log in. The action chosen at construction
 * selects which.
 */
public final class MainPlayCallback implements InfoListener {

    public final MainActivity activity;
    public final int action;
    public MainPlayCallback(MainActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onInfo(String usrId,String usrPs) {
        // 0 pays a card. 1 and 2 log in checking the account data (false, true); any other value
        // logs in without that check (true, true).
        switch (action) {
            case 0:
                VodTaskManager.getInstance().startPay(activity, usrId, usrPs);
                break;
            case 1:
            case 2:
                VodTaskManager.getInstance().startLogin(activity, usrId, usrPs, false, true);
                break;
            default:
                VodTaskManager.getInstance().startLogin(activity, usrId, usrPs, true, true);
        }
    }
}
