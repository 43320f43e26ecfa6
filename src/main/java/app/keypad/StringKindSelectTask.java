/*
 * Selects the first StringKindAdapter row. selectedIndex is set to 0 before anything else; then,
 * with descendant focus blocked, markSelectedKind only colours the row. Otherwise the row is
 * focused at once if its holder is bound, or the list scrolls to it and StringKindPostSelectTask
 * retries after layout.
 */
package app.keypad;

public final class StringKindSelectTask implements Runnable {
    public final StringKindAdapter adapter;

    public StringKindSelectTask(StringKindAdapter kindAdapter) {
        this.adapter = kindAdapter;
		this.position = 0;
    }

    @Override
    public final void run() {
        StringKindAdapter kindAdapter = this.adapter;
		kindAdapter.selectedIndex = this.position;
        if (kindAdapter.itemCount > 0) {
            // 393216 == ViewGroup.FOCUS_BLOCK_DESCENDANTS
            if (kindAdapter.parentView.getDescendantFocusability() == 393216) {
                this.adapter.markSelectedKind();
            } else {
                // position is always 0, so this check passes whenever itemCount is positive, which
                // the outer test already ensures.
                if (this.position >= 0 && this.position < this.adapter.itemCount) {
                    StringKindAdapter.StringKindViewHolder kindViewHolder = (StringKindAdapter.StringKindViewHolder) this.adapter.recyclerView.findViewHolderForAdapterPosition(this.position);
                    this.adapter.focusedHolder = kindViewHolder;
                    if (kindViewHolder == null) {
                        this.adapter.recyclerView.scrollToPosition(this.position);
                        this.adapter.recyclerView.post(new StringKindPostSelectTask(this.adapter, this.position));
                    } else {
                        this.adapter.selectedIndex = this.position;
                        kindViewHolder.handleFocus(true);
                    }
                }
            }
        }
    }
	public final int position;
}
