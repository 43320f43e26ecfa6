/*
 * Pool contract: acquire hands out an instance, and release takes one back and reports success.
 */
package w;

/**
 * 对象池接口
 */
public interface ObjectPool<T> {

    T acquire();

    boolean release(T instance);
}
