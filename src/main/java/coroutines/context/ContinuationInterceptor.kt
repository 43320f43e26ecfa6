/*
 * Context element type whose companion object serves as its lookup key.
 */
package coroutines.context

interface ContinuationInterceptor : CoroutineContext.Element {
    companion object Key : CoroutineContext.Key<ContinuationInterceptor>
}
