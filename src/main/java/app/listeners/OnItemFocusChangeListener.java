/*
 * Single callback with an item's position and new focus state.
 */
package app.listeners;

/**
 * Told when an item of the player's menus gains or loses focus.
 */
public interface OnItemFocusChangeListener {
    void onItemFocusChange(int position, boolean hasFocus);
}
