/*
 * Runnable that reaches the fragment through its owner EmptyListListener. It unblocks the content
 * pane first, so that the selected movie is able to take focus.
 */
package app.lock;

import android.view.ViewGroup;

/**
 * Final step of moving focus from the right pane into the movie grid: unblocks it, shows the focus
 * border again and selects the last selected movie.
 */
public final class ContentScrollRunnable implements Runnable {
    public final FavHistoryFragment.EmptyListListener owner;

    public ContentScrollRunnable(FavHistoryFragment.EmptyListListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        FavHistoryFragment fragment = owner.fragment;
        fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        fragment.movieAdapter.setFocusBorderVisible(true);
        // A negative selectedIndex falls back to the first movie; for example, -1 selects 0.
        fragment.movieAdapter.setSelection(fragment.movieAdapter.selectedIndex < 0 ? 0 : fragment.movieAdapter.selectedIndex);
    }
}
