/*
 * Focuses row 0 of a KindAdapter4 when run, or only recolors a row while the parent blocks
 * descendant focus.
 */
package app.keypad;

import android.view.ViewGroup;

public final class DeferredFocusTask implements Runnable {
    public final KindAdapter4 owner;

    @Override
    public final void run() {
        if (owner.itemCount > 0) {
            if (owner.parentView.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                // This runs before focusPosition is updated below, so it recolors the previously
                // focused row.
                owner.refreshSelectedColor();
            } else {
                owner.setSelection(position);
            }
        }

        owner.focusPosition = position;
    }

    public final int position;

    public DeferredFocusTask(KindAdapter4 kindAdapter4) {
        this.owner = kindAdapter4;
        this.position = 0;
    }
}
