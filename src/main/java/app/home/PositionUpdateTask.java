/*
 * A Runnable that applies a stored position to the category adapter of a movies page, which it
 * reaches through the page's left-list listener.
 */
package app.home;

import android.view.ViewGroup;

import com.models.vod.fragments.MoviesPageFragment;

public final class PositionUpdateTask implements Runnable {
    public final MoviesPageFragment.LeftListListener target;
    public final int position;
    public final int kind;

    public PositionUpdateTask(MoviesPageFragment.LeftListListener target, int position, int kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Kind 0 only records the position in the adapter's field and neither selects nor
                // focuses anything.
                target.page.categoryAdapter.selectedPosition = position;
                break;
            default:
                // Any other kind first opens the left pane to its children, so that the item
                // picked by setSelection, rather than the pane, can take focus.
                target.page.leftRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                target.page.categoryAdapter.setSelection(position);
        }
    }
}
