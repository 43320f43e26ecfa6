/*
 * Holds a reference to a detail fragment as an item key listener and declares no methods of its
 * own.
 */
package app.home;

import app.listeners.OnItemKeyListener;

public final class PlayerRefHolder implements OnItemKeyListener {
    public final DetailFragment owner;

    public PlayerRefHolder(DetailFragment owner) {
        this.owner = owner;
    }
}
