/*
 * Posted by VodSearchFragment.MovieListener after a DPAD_LEFT from the movie grid's first column,
 * this unblocks focus inside the keypad container and selects key 0.
 */
package app.lock;

import android.view.ViewGroup;

public final class ShowKeyListTask implements Runnable {

    public final VodSearchFragment.MovieListener listener;

    public ShowKeyListTask(VodSearchFragment.MovieListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.keyContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listener.fragment.keyAdapter.setSelection(0);
    }
}
