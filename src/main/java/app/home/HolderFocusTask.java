/*
 * A Runnable, built for a movies page's right-list listener, that moves focus within that page.
 * Kind 0 focuses the search view. Kind 1 opens the left pane to its children and focuses the
 * selected category. Any other value does the same for the content pane and selects its first
 * movie.
 */
package app.home;

import android.view.ViewGroup;

import com.rendara.utils.Utils;

import com.models.vod.fragments.MoviesPageFragment;

public final class HolderFocusTask implements Runnable {
    public final MoviesPageFragment.RightListListener target;
    public final int kind;

    public HolderFocusTask(MoviesPageFragment.RightListListener target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                Utils.changeViewFocus(target.page.searchView, true, true);
                break;
            case 1:
                // FOCUS_AFTER_DESCENDANTS lets the pane's children take focus before the pane
                // itself, so the adapter call that follows can land focus on an item.
                target.page.leftRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                target.page.categoryAdapter.focusSelected();
                break;
            default:
                target.page.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                target.page.movieAdapter.setSelection(0);
        }
    }
}
