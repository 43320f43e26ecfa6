package app.home;

import app.listeners.PlayerRefListener;

/**
 * Holds a reference to its detail page for player callbacks.
 */
public final class PlayerRefHolder implements PlayerRefListener {
    public final DetailFragment owner;

    public PlayerRefHolder(DetailFragment owner) {
        this.owner = owner;
    }
}
