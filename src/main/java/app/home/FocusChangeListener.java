/*
 * Receives every change of focus within a view tree. The integer mode picks a branch of the
 * switch, and each branch converts the old and new focused views to strings.
 */
package app.home;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Objects;

public final class FocusChangeListener implements ViewTreeObserver.OnGlobalFocusChangeListener {

    /**
     * These are shared instances for modes 0, 1 and 2. Mode 2, like any other value, falls into
     * the default branch.
     */
    public static final FocusChangeListener MODE_FIRST = new FocusChangeListener(0);
    public static final FocusChangeListener MODE_SECOND = new FocusChangeListener(1);
    public static final FocusChangeListener MODE_THIRD = new FocusChangeListener(2);

    public final int mode;

    public FocusChangeListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Objects.toString returns "null" for a null view, so neither argument needs its own
        // check.
        switch (mode) {
            case 0:
                Objects.toString(oldFocus);
                Objects.toString(newFocus);
                break;
            case 1:
                Objects.toString(oldFocus);
                Objects.toString(newFocus);
                break;
            default:
                Objects.toString(oldFocus);
                Objects.toString(newFocus);
                break;
        }
    }
}
