/*
 * Sets up speech input once the shared SpeechTaskManager reports it isn't running: it submits an
 * IdleTask with the fragment's UI handler to the manager's executor, unless an earlier init is
 * still pending, then passes the data-initialising tip to toAsrTask.
 */
package com.models.vod.fragments;

import android.app.Activity;
import android.text.TextUtils;

import com.android.super7.R;

import java.util.concurrent.Future;

import speech.SpeechTaskManager;

public final class SpeechInitTask implements Runnable
{
    public final Activity activity;
    public final MoviesPageFragment speechTask;

    @Override
    public final void run()
    {
        Thread.currentThread();
        if (!SpeechTaskManager.getInstance().isRunning())
        {
            SpeechTaskManager manager = SpeechTaskManager.getInstance();
            MoviesPageFragment.UiHandler uiHandler = speechTask.uiHandler;
            // submit a new init task only when no earlier one is still pending
            if (manager.singleExecutor != null)
            {
                Future<?> initFuture = manager.initFuture;
                // A future that is still running blocks a new submission; a finished one is
                // replaced.
                if ((initFuture == null || initFuture.isDone()) && !manager.isRunning())
                {
                    Future<?> previous = manager.initFuture;
                    if (previous != null)
                    {
                        // The previous future is already done here, so cancelling only releases it
                        // before the new one is stored.
                        previous.cancel(true);
                        manager.initFuture = null;
                    }
                    manager.initFuture = manager.singleExecutor.submit(new SpeechTaskManager.IdleTask(manager, activity, uiHandler));
                }
            }
            SpeechTaskManager.getInstance();
            String tip = activity.getString(R.string.speech_initing_datas);
            // The tip is sent even when no new task was submitted.
            SpeechTaskManager.getInstance().toAsrTask(tip);
        }
    }

    public SpeechInitTask(MoviesPageFragment moviesPageFragment, Activity activity)
    {
        speechTask = moviesPageFragment;
        this.activity = activity;
    }
}
