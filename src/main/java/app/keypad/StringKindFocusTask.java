/*
 * Focuses one StringKindAdapter row when run; restoreFocus posts it so focus is applied after the
 * current message.
 */
package app.keypad;

public final class StringKindFocusTask implements Runnable {
    public final StringKindAdapter.StringKindViewHolder holder;

    public StringKindFocusTask(StringKindAdapter.StringKindViewHolder kindViewHolder) {
        this.holder = kindViewHolder;
    }

    @Override
    public final void run() {
        this.holder.handleFocus(true);
    }
}
