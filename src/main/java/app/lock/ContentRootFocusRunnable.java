/*
 * Posted by the right kind list's RIGHT-key handler after the content pane is made focusable; it
 * lets the movie grid's children take focus again and selects movie 0.
 */
package app.lock;

import android.view.ViewGroup;

public final class ContentRootFocusRunnable implements Runnable
{
    public final VodMainFragment.KindRightListener kindRightListener;

    public ContentRootFocusRunnable ( VodMainFragment.KindRightListener listener )
    {
        super();
        this.kindRightListener = listener;
    }

    @Override
    public final void run()
    {
        final VodMainFragment task = this.kindRightListener.fragment;
        task.contentRoot.setDescendantFocusability( ViewGroup.FOCUS_AFTER_DESCENDANTS );
        task.contentAdapter.setSelection( 0 );
    }
}
