/*
 * Runnable that keeps the detail fragment and the full-screen flag given when it was posted. run
 * reads the fragment's views as they are at that later moment.
 */
package app.lock;

import android.view.View;

import ui.ViewUtils;

/**
 * Posted by VodDetailFragment.setFullScreen once the player has its new size: focus goes to the
 * player in full screen and back to the last focused button otherwise, and a shown notice starts
 * scrolling again across the new width.
 */
public final class ScrollRunnable implements Runnable {
    public final VodDetailFragment fragment;
    public final boolean isFs;

    public ScrollRunnable(VodDetailFragment fragment, boolean isFs) {
        this.fragment = fragment;
        this.isFs = isFs;
    }

    @Override
    public final void run() {
        VodDetailFragment f = fragment;
        // The page may be gone by the time the post runs.
        if (f.videoView == null)
            return;

        // Outside full screen the last focused view wins, and the play button is used when none
        // was recorded.
        View target = isFs ? f.videoView : (f.focusedView != null ? f.focusedView : f.playButton);
        ViewUtils.setFocus(target, true, true);

        // Stopping before starting makes the notice scroll restart from the new layout.
        if (f.scrollRoot != null && f.scrollRoot.getVisibility() == View.VISIBLE && f.scrollView != null) {
            f.scrollView.stopScroll();
            f.scrollView.startScroll();
        }
    }
}
