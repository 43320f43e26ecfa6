/*
 * Posted by the left kind list's RIGHT-key handler; it has the right kind adapter restore its
 * focus first and only then unblocks the right pane's descendants, the reverse order of
 * KindRightFocusRunnable.
 */
package app.lock;

import android.view.ViewGroup;

public final class KindRightRefocusRunnable implements Runnable
{
    public final VodMainFragment.KindLeftListener kindLeftListener;

    public KindRightRefocusRunnable ( VodMainFragment.KindLeftListener listener )
    {
        super();
        this.kindLeftListener = listener;
    }

    @Override
    public final void run()
    {
        final VodMainFragment task = this.kindLeftListener.fragment;

        task.kindRightAdapter.restoreFocus();

        task.kindRightRoot.setDescendantFocusability( ViewGroup.FOCUS_AFTER_DESCENDANTS );
    }
}
