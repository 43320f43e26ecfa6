/*
 * Posted to the key-mode row after a DPAD_UP from the keypad's top row (see
 * VodSearchFragment.KeyItemListener), this lets the row's children take focus again and focuses
 * the row.
 */
package app.lock;

import android.view.ViewGroup;

import ui.ViewUtils;

public final class ShowKeyLayoutTask implements Runnable {

    public final VodSearchFragment.KeyItemListener listener;

    public ShowKeyLayoutTask(VodSearchFragment.KeyItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.keyLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        ViewUtils.setViewFocus(listener.fragment.keyLayout, true, true);
    }
}
