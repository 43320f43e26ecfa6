/*
 * Stores row 0 as a MovieAdapter's selected index when run, then calls its setSelection only if it
 * has items and its parent allows descendant focus.
 */
package app.keypad;

import android.view.ViewGroup;

public final class DeferredSelectTask implements Runnable {
    public final int position;
    public final MovieAdapter owner;

    @Override
    public final void run() {
        owner.selectedIndex = position;

        if (owner.itemCount > 0) {
            if (owner.parentView.getDescendantFocusability() != ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                owner.setSelection(position);
            }
        }
    }

    public DeferredSelectTask(MovieAdapter owner) {
        this.owner = owner;
        this.position = 0;
    }
}
