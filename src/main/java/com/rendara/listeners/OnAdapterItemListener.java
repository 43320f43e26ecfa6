/*
 * Callback that a list adapter calls for click, long click, selection and key events, passing the
 * item position so the listener can find the item's data.
 */
package com.rendara.listeners;

import android.view.KeyEvent;
import android.view.View;

/**
 * Item events of a list adapter, with the item's position.
 */
public interface OnAdapterItemListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);

    void onItemSelected(View view, int position);

    void onItemKeyCode(View view, int keyCode, KeyEvent event, int position);
}
