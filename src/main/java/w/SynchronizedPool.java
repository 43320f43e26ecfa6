package w;

import u3.ActionBroker;

/**
 * A thread-safe pool.
 * 用了一个lock来保证共享资源同步性
 */
public final class SynchronizedPool<T> extends ActionBroker {
    /**
     * Every acquire and release goes through this one monitor.
     */
    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        // The second argument, 1, is passed through as given.
        super(maxPoolSize, 1);
    }

    @Override
    public final boolean release(T instance) {
        synchronized (lock) {
            return super.release(instance);
        }
    }

    @Override
    public final T acquire() {
        synchronized (lock) {
            return (T) super.acquire();
        }
    }
}
