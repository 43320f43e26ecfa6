/*
 * Runs queued jobs on whichever thread calls run, waiting up to a second for each and returning
 * once the queue stays empty. failJob records a NullPointerException as each job's error, then
 * finishJob wakes threads waiting on that job and increments counter under the runner's lock.
 */
package app.worker;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class JobRunner implements Runnable, Handler.Callback {
    static {
        Executors.newCachedThreadPool();
    }

    public int counter;
    public final LinkedBlockingQueue<Job> jobs = new LinkedBlockingQueue<>();

    @Override
    public final boolean handleMessage(Message msg) {
        return false;
    }

    public final void failJob(final Job job) {
        System.currentTimeMillis();
        try {
            // Throwing null raises a NullPointerException, so every job ends with an error.
            throw null;
        } catch (final Throwable error) {
            job.error = error;
            System.currentTimeMillis();
            finishJob(job);
        }
    }

    public final void finishJob(final Job job) {
        synchronized (job) {
            // notifyAll needs the job's monitor held, or it throws IllegalMonitorStateException.
            job.notifyAll();
        }

        synchronized (this) {
            counter++;
            if (counter == 0) {
                notifyAll();
            }
        }
    }

    @Override
    public final void run() {
        try {
            for (; ; ) {
                Job job = jobs.poll(1, TimeUnit.SECONDS);

                if (job == null) {
                    synchronized (this) {
                        // This retry does not wait and runs under the runner's lock, so it picks
                        // up a job queued after the timeout.
                        if ((job = jobs.poll()) == null) {
                            return;
                        }
                    }
                }

                failJob(job);
            }
        } catch (final InterruptedException ignored) {
            // Reached when interrupted while waiting in poll; run then returns.
            Thread.currentThread().getName();
        }
    }
}
