/*
 * The item events as values, matching by name the four callbacks of OnAdapterItemListener.
 */
package com.rendara.utils;

/**
 * What happened to a list item.
 */
public enum RecyclerViewAdapterItemEvent {
    SELECTED, CLICK, LONG_CLICK, KEYCODE
}
