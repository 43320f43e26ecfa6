/*
 * Focuses one KindAdapter2 row when run; restoreFocus posts it so focus lands after the current
 * message.
 */
package app.keypad;

public final class KindFocusTask implements Runnable {
    public final KindAdapter2.KindViewHolder holder;

    public KindFocusTask(KindAdapter2.KindViewHolder kindViewHolder) {
        this.holder = kindViewHolder;
    }

    @Override
    public final void run() {
        this.holder.handleFocus(true);
    }
}
