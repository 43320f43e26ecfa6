/*
 * Runs as the posted retry after ItemSelectTask scrolls. Once layout has run, it looks up the
 * holder at position again and, only if one is bound now, records the index and focuses that row.
 */
package app.keypad;

public final class ItemPostSelectTask implements Runnable {
    public final KindAdapter3 adapter;
    public final int position;

    public ItemPostSelectTask(KindAdapter3 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void run() {
        this.adapter.selectedHolder = (KindAdapter3.KindViewHolder) this.adapter.recyclerView.findViewHolderForAdapterPosition(this.position);
        if (this.adapter.selectedHolder != null) {
            this.adapter.selectedIndex = this.position;
            this.adapter.selectedHolder.handleFocus(true);
        }
    }
}
