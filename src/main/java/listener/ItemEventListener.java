/*
 * A callback contract that an adapter calls, each event carrying the adapter position of the item
 * concerned.
 */
package listener;

import android.view.View;

/**
 * Item events of the CR flow's adapters: a click, the focused item, a key on an item.
 */
public interface ItemEventListener {
    void onItemClick(View view, int position);

    void onItemSelected(int position);

    void onItemKey(int position, int keyCode);
}
