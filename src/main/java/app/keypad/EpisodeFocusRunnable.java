/*
 * Same posted step for EpisodeNumberAdapter: on run it fetches the holder at position and replaces
 * selectedHolder with it, null included. When that item is laid out, it highlights the item view
 * through ViewUtils.
 */
package app.keypad;

import ui.ViewUtils;

public final class EpisodeFocusRunnable implements Runnable {
    public final EpisodeNumberAdapter owner;
    public final int position;

    public EpisodeFocusRunnable(EpisodeNumberAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        this.owner.selectedHolder = (EpisodeNumberAdapter.EpisodeNumberViewHolder) this.owner.recyclerView.findViewHolderForAdapterPosition(position);
        if (null != this.owner.selectedHolder) {
            ViewUtils.setFocusHighlight(this.owner.selectedHolder.itemView, true, true);
        }
    }
}
