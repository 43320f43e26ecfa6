/*
 * A Runnable, built for a movies page's left-list listener. Kind 0 highlights and focuses a
 * sub-kind and opens the right pane to its children. Any other value focuses the search view.
 */
package app.home;

import android.view.ViewGroup;

import com.rendara.utils.Utils;

import com.models.vod.fragments.MoviesPageFragment;

public final class VodViewFocusTask implements Runnable {
    public final MoviesPageFragment.LeftListListener target;
    public final int kind;

    public VodViewFocusTask(MoviesPageFragment.LeftListListener target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Here the adapter call comes before the focusability change, the reverse of the
                // order used in VodFocusTask.
                target.page.subKindAdapter.highlightAndFocus();
                target.page.rightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                break;
            default:
                Utils.changeViewFocus(target.page.searchView, true, true);
        }
    }
}
