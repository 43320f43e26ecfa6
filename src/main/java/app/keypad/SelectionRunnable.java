/*
 * Runnable holding a JujiAdapter and a position; run calls setSelection with that position only
 * when shouldSelect is true, and the constructor always sets shouldSelect to false.
 */
package app.keypad;

public final class SelectionRunnable implements Runnable {
    public final JujiAdapter owner;
    public final boolean shouldSelect;
    public final int position;

    public SelectionRunnable(JujiAdapter owner, int position) {
        this.owner = owner;
        this.shouldSelect = false;
        this.position = position;
    }

    @Override
    public final void run() {
        if (this.shouldSelect) {
            this.owner.setSelection(this.position);
        }
    }
}
