/*
 * Singleton, created when the class loads, that holds two executors; getInstance and getDefault
 * return the same object.
 */
package events;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Where the subtitle engine runs its work: executor runs on the main thread (results shown on
 * screen), ioExecutor on a worker thread (file and network loads).
 */
public final class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    public final Executor executor;
    public final ExecutorService ioExecutor;

    private EventBus() {
        Handler main = new Handler(Looper.getMainLooper());
        // Each task is posted to the main looper, so it runs later on the main thread even when it
        // is submitted from that thread.
        executor = main::post;
        // Cached pool: threads are made on demand and reused while idle, with no upper bound on
        // their number.
        ioExecutor = Executors.newCachedThreadPool();
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }
}
