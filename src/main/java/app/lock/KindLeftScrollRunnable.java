/*
 * Runnable that reaches the fragment through its owner EmptyListListener and works on the kind
 * adapter's RecyclerView.
 */
package app.lock;

import android.view.ViewGroup;

import app.keypad.ItemPostSelectTask;
import app.keypad.KindAdapter3;

/**
 * Final step of moving focus from the right pane back to the left kind list: unblocks it, then
 * focuses the selected kind, scrolling to it first when its row is not laid out.
 */
public final class KindLeftScrollRunnable implements Runnable {
    public final FavHistoryFragment.EmptyListListener owner;

    public KindLeftScrollRunnable(FavHistoryFragment.EmptyListListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.fragment.kindLeftRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        KindAdapter3 adapter = owner.fragment.kindAdapter;
        // A null holder means the row is not laid out, so it cannot take focus until the scroll
        // brings it into view.
        if (adapter.recyclerView.findViewHolderForAdapterPosition(adapter.selectedIndex) == null) {
            adapter.recyclerView.scrollToPosition(adapter.selectedIndex);
        }
        // Posted so that the selection runs after the scroll's layout pass.
        adapter.recyclerView.post(new ItemPostSelectTask(adapter, adapter.selectedIndex));
    }
}
