package app.listeners;

/**
 * Handles keys on the items of the player's menus.
 */
public interface OnItemKeyListener {
}
