/*
 * Runnable that, when run, looks up the number row at a fixed adapter position, stores it as the
 * adapter's selectedHolder and focuses it if that row is laid out.
 */
package app.vod.ui;

import ui.ViewUtils;

public final class FocusHolderTask implements Runnable {

    public final ReverseNumberAdapter adapter;

    public final int position;

    public FocusHolderTask(ReverseNumberAdapter reverseNumberAdapter, int i) {
        this.adapter = reverseNumberAdapter;
        this.position = i;
    }

    @Override
    public final void run() {
        // The stored holder is null when the row is off screen or not yet laid out.
        this.adapter.selectedHolder = (ReverseNumberAdapter.NumberViewHolder) this.adapter.recyclerView.findViewHolderForAdapterPosition(this.position);
        if (this.adapter.selectedHolder != null) {
            ViewUtils.requestFocus(this.adapter.selectedHolder.itemView, true, true);
        }
    }

}
