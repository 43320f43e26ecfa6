/*
 * A Runnable that, depending on its mode, either shows the host fragment's menu or lets one of its
 * lists take focus again and reapplies the stored selection. The fragment's views, handler and
 * adapters are reached through holder.host and read when run executes, not when the task is built.
 * The menu modes queue message 57 on the host's handler with an 8000 ms delay. The focus modes set
 * FOCUS_AFTER_DESCENDANTS before calling setSelection, so the list's children can take focus when
 * the selection is reapplied.
 */
package app.home;

import android.view.ViewGroup;

import com.rendara.utils.Utils;

import app.vod.ui.MenuAdapter;
import ui.ViewUtils;

public final class FocusResetTask implements Runnable {
    /**
     * Chooses the branch in run: values 0 to 5 have their own case, and any other value, including
     * negatives such as -1, falls to the default branch.
     */
    public final int mode;
    /**
     * Gives run its route to the host fragment; run dereferences it and its host without a null
     * check, so both must be non-null when the task runs.
     */
    public final DetailFragment.KeyListener holder;

    @Override
    public final void run() {
        // Modes 0 to 2 show the menu, restart the hide timer and select that menu entry; 3 and 4
        // only show the menu and restart the timer.
        switch (mode) {
            case 0:
                DetailFragment.KeyListener clickListener = holder;
                ViewUtils.setShown(clickListener.host.menuRoot, true, true);
                Utils.sendMsg(clickListener.host.handler, 57, 8000L);
                MenuAdapter temp = clickListener.host.menuAdapterView;
                // The position is assigned before highlightSelected, so entry 0 is the one marked.
                temp.setSelectedPosition(0);
                temp.highlightSelected();
                return;
            case 1:
                DetailFragment.KeyListener _clickListener = holder;
                ViewUtils.setShown(_clickListener.host.menuRoot, true, true);
                Utils.sendMsg(_clickListener.host.handler, 57, 8000L);
                MenuAdapter _temp = _clickListener.host.menuAdapterView;
                _temp.setSelectedPosition(1);
                _temp.highlightSelected();
                return;
            case 2:
                DetailFragment.KeyListener _clickListener_ = holder;
                ViewUtils.setShown(_clickListener_.host.menuRoot, true, true);
                Utils.sendMsg(_clickListener_.host.handler, 57, 8000L);
                MenuAdapter temp_ = _clickListener_.host.menuAdapterView;
                // Mode 2 marks entry 2, the last entry any mode selects here.
                temp_.setSelectedPosition(2);
                temp_.highlightSelected();
                return;
            case 3:
                DetailFragment.KeyListener __clickListener = holder;
                ViewUtils.setShown(__clickListener.host.menuRoot, true, true);
                // No selection is set here, so whatever entry the menu adapter last marked stays
                // marked.
                Utils.sendMsg(__clickListener.host.handler, 57, 8000L);
                return;
            case 4:
                DetailFragment.KeyListener __clickListener_ = holder;
                ViewUtils.setShown(__clickListener_.host.menuRoot, true, true);
                Utils.sendMsg(__clickListener_.host.handler, 57, 8000L);
                return;
            case 5:
                // Let the tables take focus again and restore the adapter's selection
                DetailFragment.KeyListener temp__= holder;
                temp__.host.upListRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                temp__.host.episodeRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                final var adapter_temp_ = temp__.host.pageAdapter;
                // No new index is passed: the adapter's own selectedIndex is handed back to
                // setSelection.
                adapter_temp_.setSelection(adapter_temp_.selectedIndex);
                return;
            // Every mode above 5 lands here and restores the episode grid's focus with the episode adapter's
            // stored selection.
            default:
                DetailFragment.KeyListener keyHolder = holder;
                // Only downListRoot is opened here, while mode 5 opens upListRoot and episodeRoot
                // and leaves downListRoot as it is.
                keyHolder.host.downListRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                final var adapter_ = keyHolder.host.episodeAdapter;
                adapter_.setSelection(adapter_.selectedIndex);
        }
    }

    /**
     * The parameters come in the order holder, then mode, which is the reverse of the field order.
     */
    public FocusResetTask(DetailFragment.KeyListener holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }
}
