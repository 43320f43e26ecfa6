/*
 * A Runnable bound to a click listener's host fragment that shows the menu and marks one of its
 * first three entries. The mode picks the entry: 0 gives entry 0, 1 gives entry 1, and any other
 * value gives entry 2, so mode 7 or -1 both mark entry 2. Each run reads the host's views and
 * handler at the time it executes.
 */
package app.home;

import com.rendara.utils.Utils;

import app.vod.ui.MenuAdapter;
import ui.ViewUtils;

/**
 * Shows the menu, restarts the 8000 ms hide timer (message 57) and marks the menu entry of the
 * mode.
 */
public final class ModeSwitchTask implements Runnable {
    public final int mode;
    /**
     * Reached through host on every run without a null check, so it must be non-null when the task
     * runs.
     */
    public final DetailFragment.ClickListener holder;

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                DetailFragment.ClickListener clickListener = holder;
                ViewUtils.setShown(clickListener.host.menuRoot, true, true);
                Utils.sendMsg(clickListener.host.handler, 57, 8000L);
                MenuAdapter temp = clickListener.host.menuAdapterView;
                temp.setSelectedPosition(0);
                // Called after the position is assigned, so the new entry is the one marked.
                temp.highlightSelected();
                return;
            case 1:
                DetailFragment.ClickListener _clickListener = holder;
                ViewUtils.setShown(_clickListener.host.menuRoot, true, true);
                Utils.sendMsg(_clickListener.host.handler, 57, 8000L);
                MenuAdapter _temp = _clickListener.host.menuAdapterView;
                _temp.setSelectedPosition(1);
                _temp.highlightSelected();
                return;
            // The default case is reached by every mode other than 0 and 1, including negative
            // ones, so no mode leaves the menu without a marked entry.
            default:
                DetailFragment.ClickListener _clickListener_ = holder;
                ViewUtils.setShown(_clickListener_.host.menuRoot, true, true);
                Utils.sendMsg(_clickListener_.host.handler, 57, 8000L);
                MenuAdapter temp_ = _clickListener_.host.menuAdapterView;
                temp_.setSelectedPosition(2);
                temp_.highlightSelected();
        }
    }

    /**
     * The parameters come in the order holder, then mode, which is the reverse of the field order.
     */
    public ModeSwitchTask(DetailFragment.ClickListener holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }
}
