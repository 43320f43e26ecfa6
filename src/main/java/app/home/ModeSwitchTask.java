package app.home;

import com.rendara.utils.Utils;

import app.vod.ui.MenuAdapter;
import ui.ViewUtils;

/**
 * Shows the menu, restarts the 8000 ms hide timer (message 57) and switches adapter_1 to a display
 * mode.
 */
public final class ModeSwitchTask implements Runnable {
    public final int mode;
    public final DetailFragment.ClickListener holder;

    @Override
    public final void run() {
        // Any mode other than 0 or 1 is treated as mode 2.
        switch (mode) {
            case 0:
                DetailFragment.ClickListener clickListener = holder;
                ViewUtils.setShown(clickListener.host.menu_container, true, true);
                Utils.sendMsg(clickListener.host.handler, 57, 8000L);
                MenuAdapter temp = clickListener.host.adapter_1;
                temp.mode = 0;
                // Called after mode is assigned, so whatever h() does sees the new value.
                temp.h();
                return;
            case 1:
                DetailFragment.ClickListener _clickListener = holder;
                ViewUtils.setShown(_clickListener.host.menu_container, true, true);
                Utils.sendMsg(_clickListener.host.handler, 57, 8000L);
                MenuAdapter _temp = _clickListener.host.adapter_1;
                _temp.mode = 1;
                _temp.h();
                return;
            default:
                DetailFragment.ClickListener _clickListener_ = holder;
                ViewUtils.setShown(_clickListener_.host.menu_container, true, true);
                Utils.sendMsg(_clickListener_.host.handler, 57, 8000L);
                MenuAdapter temp_ = _clickListener_.host.adapter_1;
                temp_.mode = 2;
                temp_.h();
        }
    }

    public ModeSwitchTask(DetailFragment.ClickListener holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }
}
