/*
 * Runnable that starts the view's horizontal scroll from its stored start x by a fixed distance
 * over a fixed duration, asks for a redraw and clears the view's pending-scroll flag.
 */
package app.ui2;

import com.views.MarqueeTextView;

public final class MarqueeScrollTask implements Runnable {

    public final MarqueeTextView view;

    public final int duration;

    public final int distance;

    public MarqueeScrollTask(MarqueeTextView view, int dis, int duration) {
        this.view = view;
        this.distance = dis;
        this.duration = duration;
    }

    @Override
    public final void run() {
        view.scroller.startScroll(view.scrollStartX, 0, distance, 0, duration);
        view.invalidate();
        view.scrollPending = false;
    }
}
