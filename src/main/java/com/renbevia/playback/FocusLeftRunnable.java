/*
 * Finishes a focus move onto the channel list through the listener's activity, and does nothing
 * when that reference is null.
 */
package com.renbevia.playback;

/**
 * Ends the hand-over of the focus from the first day of the strip to the channels: the browsed
 * channel is selected and focused.
 */
public final class FocusLeftRunnable implements Runnable {
    public final PlaybackAct.WeekItemListener listener;

    public FocusLeftRunnable(PlaybackAct.WeekItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        PlaybackAct activity = listener.activity;
        if (activity == null) {
            return;
        }
        // Uses the browsed index, not the playing one, so focus lands on the channel whose
        // programmes are shown.
        activity.chalListView.setSelection(activity.chalAdapter.getSelChalIndex());
        activity.chalListView.requestFocus();
    }
}
