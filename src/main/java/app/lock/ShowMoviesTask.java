/*
 * Posted by VodSearchFragment.KeyItemListener after a DPAD_RIGHT from the keypad's last column,
 * this unblocks focus inside the movie grid and selects movie 0.
 */
package app.lock;

import android.view.ViewGroup;

public final class ShowMoviesTask implements Runnable {

    public final VodSearchFragment.KeyItemListener listener;

    public ShowMoviesTask(VodSearchFragment.KeyItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.moviesRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listener.fragment.movieAdapter.setSelection(0);
    }
}
