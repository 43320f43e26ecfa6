package app.vod.ui;

// Helper Runnable to handle delayed holder lookup and selection
public final class DelayedFocusRunnable implements Runnable {
    public final MarketTabAdapter owner;
    public final int position;

    public DelayedFocusRunnable(MarketTabAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        // --- Retrieve holder for the given position ---
        owner.selectedHolder = (MarketTabAdapter.MarketTabHolder)
                owner.recyclerView.findViewHolderForAdapterPosition(position);
        // This is a single retry. If the row is still unbound, selectedHolder stays null and focus
        // does not move.
        if (owner.selectedHolder != null) {
            owner.selectedIndex = position;
            owner.selectedHolder.handleFocus(true);
        }
    }
}
