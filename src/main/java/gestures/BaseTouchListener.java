/*
 * Watches a RecyclerView's touches through a GestureDetector without taking them, and maps the
 * detector's callbacks onto the empty hooks below. onInterceptTouchEvent feeds each event to the
 * detector. A finger-down becomes onFlingStart, a fling becomes onFlingUp or onFlingDown, and a
 * tap or long press becomes an item hook for the child under the finger. Each up or cancel then
 * ends with onFlingEnd. release drops the list and the detector, after which only onFlingEnd still
 * fires.
 */
package gestures;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns touch gestures on a list into paging: a fling up (or to the left, on a horizontal list)
 * asks for the next page, a fling down (or to the right) for the previous one; a tap or long
 * press on an item reports that item; the end of each gesture is reported too.
 * Subclasses override the hooks they need.
 */
public abstract class BaseTouchListener implements RecyclerView.OnItemTouchListener {

    public RecyclerView recyclerView;
    public GestureDetector detector;

    public BaseTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Runs on every finger-down, so onFlingStart also comes before taps and long
                // presses, not only before flings.
                onFlingStart();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The faster axis wins, and a tie goes to vertical. For example, velocityX -1200
                // with velocityY 300 is horizontal and negative, so a leftward fling calls
                // onFlingUp. A velocity of exactly zero counts as down.
                boolean horizontal = Math.abs(velocityX) > Math.abs(velocityY);
                float velocity = horizontal ? velocityX : velocityY;
                if (velocity < 0) {
                    onFlingUp();
                } else {
                    onFlingDown();
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Null when the touch lands between items or after release, so onItemTap never
                // receives null.
                View child = childAt(e);
                if (child != null) {
                    onItemTap(child);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = childAt(e);
                if (child != null) {
                    onItemLongPress(child);
                }
            }
        });
    }

    private View childAt(MotionEvent e) {
        return recyclerView == null ? null : recyclerView.findChildViewUnder(e.getX(), e.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Only watches: the list and its items still get every event.
        if (detector != null) {
            detector.onTouchEvent(e);
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Runs after the detector has handled the same up event, so a fling reports its
            // direction before onFlingEnd.
            onFlingEnd();
        }
        return false;
    }

    /**
     * Stays empty because RecyclerView sends events here only to a listener that returned true
     * from interception, which this one never does.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /** The next page. */
    public void onFlingUp() {
    }

    /** The previous page. */
    public void onFlingDown() {
    }

    /** A gesture begins. */
    public void onFlingStart() {
    }

    /** A gesture ends (the finger is lifted). */
    public void onFlingEnd() {
    }

    /** A tap on an item. */
    public void onItemTap(View view) {
    }

    /** A long press on an item. */
    public void onItemLongPress(View view) {
    }

    /** Drops the list and the detector. */
    public void release() {
        recyclerView = null;
        detector = null;
    }
}
