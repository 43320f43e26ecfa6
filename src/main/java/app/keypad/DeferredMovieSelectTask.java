/*
 * Records row 0 as a MovieAdapter2's focus position when run, then selects it unless the list is
 * empty or the parent blocks descendant focus.
 */
package app.keypad;

import android.view.ViewGroup;

public final class DeferredMovieSelectTask implements Runnable {
    public final MovieAdapter2 owner;

    @Override
    public final void run() {
        owner.focusPosition = position;
        if (owner.itemCount > 0) {
            if (owner.parentView.getDescendantFocusability() != ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                owner.setSelection(position);
            }
        }
    }

    /**
     * Always 0, since the constructor sets it.
     */
    public final int position;

    public DeferredMovieSelectTask(MovieAdapter2 movieAdapter2) {
        this.owner = movieAdapter2;
        this.position = 0;
    }
}
