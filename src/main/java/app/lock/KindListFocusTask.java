/*
 * Posted by KindListListener when RIGHT leaves the category list: restores focus in the right-hand
 * list, then lets the right pane's children take focus again.
 */
package app.lock;

import android.view.ViewGroup;

public final class KindListFocusTask implements Runnable {
    public final FavHistoryFragment.KindListListener owner;

    public KindListFocusTask(FavHistoryFragment.KindListListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.fragment.textAdapter.restoreFocus();
        owner.fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

    }
}
