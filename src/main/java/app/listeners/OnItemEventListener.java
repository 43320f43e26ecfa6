/*
 * Callbacks that an item list reports: clicks, key events and index changes, each carrying the
 * item position.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.View;

/**
 * adapter的item事件监听
 */
public interface OnItemEventListener {

    public void onItemClick(View view, int pos);
    public void onKeyEvent(View view, int pos, KeyEvent key, int keyCode);
    public void onIndexChanged(int pos);
}
