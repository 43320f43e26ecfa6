/*
 * Selects the first KindAdapter2 row. selectedIndex becomes 0 first; then the row is only coloured
 * when the parent blocks descendant focus, or else focused through setSelection, which scrolls and
 * retries when needed.
 */
package app.keypad;

public final class KindSelectTask implements Runnable {
    public final KindAdapter2 adapter;

    public KindSelectTask(KindAdapter2 kindAdapter2) {
        this.adapter = kindAdapter2;
		this.position = 0;
    }

    @Override
    public final void run() {
        KindAdapter2 kindAdapter2 = this.adapter;
		kindAdapter2.selectedIndex = this.position;
        if (kindAdapter2.itemCount > 0) {
            // 393216 == ViewGroup.FOCUS_BLOCK_DESCENDANTS
            if (kindAdapter2.parentView.getDescendantFocusability() == 393216) {
                this.adapter.setSelectedTextColor();
            } else {
                this.adapter.setSelection(this.position);
            }
        }
    }
	public final int position;
}
