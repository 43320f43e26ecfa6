/*
 * Moves a MarketTabAdapter's selection back to tab 0 after being posted. selectedIndex is reset
 * first, even when the list is empty. If the parent blocks descendant focus, only dimSelected is
 * called. Otherwise, the holder for tab 0 is stored and focused; if it is unbound, the list is
 * scrolled and a DelayedFocusRunnable is posted to retry after the scroll.
 */
package app.vod.ui;

import android.view.ViewGroup;

// Restores the selection to the first tab
public final class ScrollFocusRunnable implements Runnable {

    public final MarketTabAdapter owner;
    public final int position;

    public ScrollFocusRunnable(MarketTabAdapter owner) {
        this.owner = owner;
        this.position = 0;
    }

    @Override
    public void run() {
        owner.selectedIndex = position;
        if (owner.itemCount <= 0) return ;

        if (owner.parentView.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
            owner.dimSelected();
        } else {
            // --- Set selection to given index ---
            MarketTabAdapter.MarketTabHolder holder;
            int pos = position;
            if (pos < 0 || pos >= owner.itemCount) return ;


            holder = (MarketTabAdapter.MarketTabHolder)
                    owner.recyclerView.findViewHolderForAdapterPosition(pos);
            // Stored even when null, so selectedHolder always reflects this lookup.
            owner.selectedHolder = holder;

            if(holder == null){
                owner.recyclerView.scrollToPosition(pos);
                owner.recyclerView.post(new DelayedFocusRunnable(owner, pos));
                return ;
            }
            owner.selectedIndex = pos;
            holder.handleFocus(true);

        }
    }
}
