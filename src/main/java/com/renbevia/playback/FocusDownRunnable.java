/*
 * Finishes a focus move by setting only the programme list's selection, reading PlaybackAct's
 * public fields through the listener's activity reference; a listener whose activity is null makes
 * the run do nothing.
 */
package com.renbevia.playback;

/**
 * Ends the hand-over of the focus from the day strip to the programmes: the playing programme is
 * selected when the strip shows the playing channel's playing day, else the first one.
 */
public final class FocusDownRunnable implements Runnable {
    public final PlaybackAct.WeekItemListener listener;

    public FocusDownRunnable(PlaybackAct.WeekItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        PlaybackAct activity = listener.activity;
        if (activity == null) {
            return;
        }
        // Both must hold, e.g. playing day index 6 while browsing day 5 selects row 0.
        boolean playingDay = activity.chalAdapter.isSameChal()
                && activity.weekAdapter.getWeekCurIndex() == activity.weekAdapter.getWeekSelIndex();
        activity.epgListView.setSelection(playingDay ? activity.epgAdapter.getCurEpgIndex() : 0);
    }
}
