/*
 * Context with no elements: lookup always yields null, fold returns the initial value untouched,
 * and removing any key returns this same object, whose hash code is always 0.
 */
package coroutines.context

import java.io.Serializable

/**
 * An empty coroutine context.
 */
object EmptyCoroutineContext : CoroutineContext, Serializable {
    override fun <E : CoroutineContext.Element?> get(key: CoroutineContext.Key<E>): E? = null
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = this
    override fun hashCode(): Int = 0
    override fun toString(): String = "EmptyCoroutineContext"
}
