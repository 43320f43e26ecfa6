/*
 * Extends SimplePool so that acquire and release each run while holding one shared lock object.
 * Several threads can then share a pool capped at maxPoolSize.
 */
package w;

import androidx.core.util.Pools.SimplePool;

/**
 * A thread-safe pool.
 * 用了一个lock来保证共享资源同步性
 */
public final class SynchronizedPool<T> extends SimplePool<T> {
    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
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
