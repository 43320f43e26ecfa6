/*
 * Deferred task that sets the host's selectedPosition to 0 and, when the host has items and its
 * focusParent does not block descendant focus, selects that row.
 */
package app.vod.ui;

import android.view.ViewGroup;

public final class SelectionRunnable implements Runnable 
{
    public final VodSearchAdapter host;
    public final int position;

    @Override
    public void run() {
    	host.selectedPosition = position;
        if (host.itemCount > 0 
            && host.focusParent.getDescendantFocusability() 
                != ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
            host.setSelection(position);
        }
    }

    public SelectionRunnable(VodSearchAdapter adapter) {
        host = adapter;
        position = 0;
    }
}
