/*
 * Second attempt by StringKindSelectTask after it has scrolled. It runs after layout, looks up the
 * holder at position again and, only if one is bound, stores it, records the index and focuses it.
 */
package app.keypad;

public final class StringKindPostSelectTask implements Runnable {
    public final StringKindAdapter adapter;
    public final int position;

    public StringKindPostSelectTask(StringKindAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void run() {
        this.adapter.focusedHolder = (StringKindAdapter.StringKindViewHolder) this.adapter.recyclerView.findViewHolderForAdapterPosition(this.position);
        if (this.adapter.focusedHolder != null) {
            this.adapter.selectedIndex = this.position;
            this.adapter.focusedHolder.handleFocus(true);
        }
    }
}
