package app.home;

import android.view.ViewGroup;

import com.rendara.utils.Utils;

import app.vod.ui.MenuAdapter;
import ui.ViewUtils;

/**
 * Runs a deferred menu or focus action chosen by mode, posted from the key listener.
 */
public final class FocusResetTask implements Runnable {
    public final int mode;
    public final DetailFragment.KeyListener holder;

    @Override
    public final void run() {
        // Modes 0 to 2 show the menu, restart the hide timer and set adapter_1's mode; 3 and 4
        // only show the menu and restart the timer.
        switch (mode) {
            case 0:
                DetailFragment.KeyListener clickListener = holder;
                ViewUtils.setShown(clickListener.host.menu_container, true, true);
                Utils.sendMsg(clickListener.host.handler, 57, 8000L);
                MenuAdapter temp = clickListener.host.adapter_1;
                temp.mode = 0;
                temp.h();
                return;
            case 1:
                DetailFragment.KeyListener _clickListener = holder;
                ViewUtils.setShown(_clickListener.host.menu_container, true, true);
                Utils.sendMsg(_clickListener.host.handler, 57, 8000L);
                MenuAdapter _temp = _clickListener.host.adapter_1;
                _temp.mode = 1;
                _temp.h();
                return;
            case 2:
                DetailFragment.KeyListener _clickListener_ = holder;
                ViewUtils.setShown(_clickListener_.host.menu_container, true, true);
                Utils.sendMsg(_clickListener_.host.handler, 57, 8000L);
                MenuAdapter temp_ = _clickListener_.host.adapter_1;
                temp_.mode = 2;
                temp_.h();
                return;
            case 3:
                DetailFragment.KeyListener __clickListener = holder;
                ViewUtils.setShown(__clickListener.host.menu_container, true, true);
                Utils.sendMsg(__clickListener.host.handler, 57, 8000L);
                return;
            case 4:
                DetailFragment.KeyListener __clickListener_ = holder;
                ViewUtils.setShown(__clickListener_.host.menu_container, true, true);
                Utils.sendMsg(__clickListener_.host.handler, 57, 8000L);
                return;
            case 5:
                // Let the tables take focus again and restore the adapter's selection
                DetailFragment.KeyListener temp__= holder;
                // Focusability is restored on both tables before the selection is reapplied, so
                // the reselected item can take focus.
                temp__.host.table_view_2.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                temp__.host.table_view_1.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                final var adapter_temp_ = temp__.host.adapter_4;
                adapter_temp_.setSelection(adapter_temp_.selectedIndex);
                return;
            // Every mode above 5 lands here and restores grid_view_4 focus with adapter_3's stored
            // selection.
            default:
                DetailFragment.KeyListener _temp = holder;
                _temp.host.grid_view_4.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                final var adapter_ = _temp.host.adapter_3;
                // Reapplies the index the adapter already holds instead of choosing a new one.
                adapter_.setSelection(adapter_.selectedIndex);
        }
    }

    public FocusResetTask(DetailFragment.KeyListener holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }
}
