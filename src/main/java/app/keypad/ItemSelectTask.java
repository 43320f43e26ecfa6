/*
 * Puts the initial selection on the first item of a KindAdapter3 list, handing off to
 * ItemPostSelectTask when that row has no bound holder yet. If the list's parent blocks descendant
 * focus, nothing is focused and only the row at the earlier selectedIndex gets textColor. Either
 * way selectedIndex ends equal to position, which is always 0.
 */
package app.keypad;

public final class ItemSelectTask implements Runnable {
    public final KindAdapter3 adapter;
    public final int position;

    public ItemSelectTask(KindAdapter3 adapter) {
        this.adapter = adapter;
        this.position = 0;
    }

    @Override
    public final void run() {
        if (this.adapter.itemCount > 0) {
            // 393216 == ViewGroup.FOCUS_BLOCK_DESCENDANTS
            if (this.adapter.parentView.getDescendantFocusability() == 393216) {
                // selectedIndex still holds the earlier selection here, because it is overwritten
                // only after this branch.
                KindAdapter3.KindViewHolder kindHolder = (KindAdapter3.KindViewHolder) this.adapter.recyclerView.findViewHolderForAdapterPosition(this.adapter.selectedIndex);
                if (kindHolder != null) {
                    kindHolder.label.setTextColor(this.adapter.textColor);
                }
            } else {
                if (this.position >= 0 && this.position < this.adapter.itemCount) {
                    KindAdapter3.KindViewHolder kindHolder = (KindAdapter3.KindViewHolder) this.adapter.recyclerView.findViewHolderForAdapterPosition(this.position);
                    this.adapter.selectedHolder = kindHolder;
                    if (kindHolder == null) {
                        // The row is not laid out, so scroll to it; the posted task repeats the
                        // lookup after the layout pass that the scroll triggers.
                        this.adapter.recyclerView.scrollToPosition(this.position);
                        this.adapter.recyclerView.post(new ItemPostSelectTask(this.adapter, this.position));
                    } else {
                        this.adapter.selectedIndex = this.position;
                        kindHolder.handleFocus(true);
                    }
                }
            }
        }
        this.adapter.selectedIndex = this.position;
    }
}
