/*
 * Extends RecyclerView to pass mouse-wheel scrolls to registered listeners as an integer distance,
 * taking at most one scroll event per 150 ms. Listeners are kept in a list with no nulls or
 * duplicates, and every generic motion event still reaches the base class.
 */
package com.models.vod.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.InputDeviceCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MRecyclerView extends RecyclerView
{
    public MRecyclerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public MRecyclerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MRecyclerView(Context context)
    {
        this(context, null);
    }

    public void addOnMouseScrollListener(OnMouseScrollListener mouseScrollListener)
    {
        ArrayList<OnMouseScrollListener> arrayList = mouseScrollListeners;
        // A null or already registered listener is ignored, so each gets each scroll once.
        if (arrayList != null && mouseScrollListener != null && arrayList.indexOf(mouseScrollListener) < 0)
            mouseScrollListeners.add(mouseScrollListener);
    }

    public void delOnMouseScrollListener(OnMouseScrollListener mouseScrollListener)
    {
        ArrayList<OnMouseScrollListener> arrayList = mouseScrollListeners;
        if (arrayList != null && mouseScrollListener != null && arrayList.indexOf(mouseScrollListener) >= 0)
            mouseScrollListeners.remove(mouseScrollListener);
    }

    /**
     * Always returns false after super has seen the event, whether or not listeners were called.
     */
    @Override
    public final boolean onGenericMotionEvent(MotionEvent event)
    {
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null)
        {
            super.onGenericMotionEvent(event);
            return false;
        }
        if (isLayoutSuppressed())
        {
            super.onGenericMotionEvent(event);
            return false;
        }
        // Action 8 is ACTION_SCROLL.
        if (event.getAction() == 8)
        {
            // scroll events closer than 150 ms to the previous one are ignored
            long abs = event.getEventTime() - lastScrollTime;
            boolean is = abs < 150.f;
            // The time is stored even for a skipped event, so a steady wheel keeps being skipped:
            // events at 0, 100 and 200 ms dispatch only the first, as each gap is 100.
            lastScrollTime = event.getEventTime();
            if (is)
            {
                super.onGenericMotionEvent(event);
                return false;
            }
            // Only pointer-class sources, such as a mouse, reach the listeners.
            if ((event.getSource() & InputDeviceCompat.SOURCE_CLASS_POINTER) != 0)
            {
                if (layoutManager.canScrollVertically())
                    dispatchMouseScroll(event, (int) -event.getAxisValue(9));
                if (layoutManager.canScrollHorizontally())
                    dispatchMouseScroll(event, (int) event.getAxisValue(10));
            }
        }
        super.onGenericMotionEvent(event);
        return false;
    }

    /**
     * Calls the listeners in the order they were added.
     */
    public final void dispatchMouseScroll(MotionEvent motionEvent, int axisValue)
    {
        int i;
        int size = mouseScrollListeners == null ? 0 : mouseScrollListeners.size();
        for (i = 0; i < size; ++i)
            mouseScrollListeners.get(i).onMouseScroll(axisValue);
    }

    public long lastScrollTime;
    public ArrayList<OnMouseScrollListener> mouseScrollListeners = new ArrayList<>(1);

    public interface OnMouseScrollListener
    {
        void onMouseScroll(int distance);
    }
}
