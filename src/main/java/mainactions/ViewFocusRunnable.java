/*
 * Runnable that puts focus on one button when it runs, choosing the focus helper by an action
 * number fixed at construction.
 */
package mainactions;

import android.widget.Button;

import ui.ViewUtils;

import com.rendara.utils.Utils;

/**
 * Posted focus request. Actions 0 and 1 use ViewUtils.requestFocus; 2 and any other value use
 * Utils.changeViewFocus.
 */
public final class ViewFocusRunnable implements Runnable{
    public final Button button;
    public final int action;

    public ViewFocusRunnable(Button button, int action) {
        this.action = action;
        this.button = button;
    }

    @Override
    public final void run() {
        // Actions 0 and 1 share one outcome, and 2 shares the default's. A given runnable
        // therefore focuses the same way each time it is posted.
        switch (action) {
            case 0:
                ViewUtils.requestFocus(button);
                break;
            case 1:
                ViewUtils.requestFocus(button);
                break;
            case 2:
                Utils.changeViewFocus(button, true, true);
                break;
            default:
                Utils.changeViewFocus(button, true, true);
                break;
        }
    }
}
