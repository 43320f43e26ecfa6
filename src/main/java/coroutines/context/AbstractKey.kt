/*
 * Key type for elements grouped under a base key. topKey takes a nested AbstractKey's own topKey,
 * so every level of nesting resolves to the same root key.
 */
package coroutines.context

import coroutines.context.CoroutineContext.Element
import coroutines.context.CoroutineContext.Key

abstract class AbstractKey<B : Element?, E : B>(
    baseKey: Key<B>,
    private val safeCast: (element: CoroutineContext.Element?) -> E?
) : CoroutineContext.Key<E> {
    private val topKey: Key<*> = if (baseKey is AbstractKey<*, *>) baseKey.topKey else baseKey
}
