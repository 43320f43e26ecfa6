/*
 * Holds a job's ending error, volatile so other threads see writes.
 */
package app.worker;

public final class Job {
    public volatile Throwable error;
}
