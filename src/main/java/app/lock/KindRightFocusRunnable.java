/*
 * Posted by the content grid's LEFT-key handler after the grid gives up focus; it lets the right
 * kind pane's children take focus again, then has that adapter restore its focus.
 */
package app.lock;

import android.view.ViewGroup;

public final class KindRightFocusRunnable implements Runnable
{
    public final VodMainFragment.ContentListener contentListener;

    public KindRightFocusRunnable ( VodMainFragment.ContentListener listener )
    {
        super();
        this.contentListener = listener;
    }

    @Override
    public final void run()
    {
        VodMainFragment task = this.contentListener.fragment;
        task.kindRightRoot.setDescendantFocusability( ViewGroup.FOCUS_AFTER_DESCENDANTS );
        task.kindRightAdapter.restoreFocus();
    }
}
