/*
 * Defines an immutable context as a set of elements indexed by key, supporting lookup, fold and
 * key removal; an element is itself a one-element context. plus merges another context into this
 * element by folding its elements in. Each incoming element replaces any element with the same
 * key, and a ContinuationInterceptor is kept at the right end of the chain.
 */
package coroutines.context

interface CoroutineContext {

    operator fun <E : Element?> get(key: Key<E>): E?

    fun <R> fold(beginValue: R, operation: (R, Element) -> R): R

    fun minusKey(key: Key<*>): CoroutineContext

    interface Key<E : Element?>;

    interface Element : CoroutineContext {
        val key: Key<*>

        @Suppress("UNCHECKED_CAST")
        override operator fun <E : Element?> get(key: Key<E>): E? = if (this.key == key) this as E else null

        override fun minusKey(key: Key<*>): CoroutineContext = if (this.key == key) EmptyCoroutineContext else this

        operator fun plus(context: CoroutineContext): CoroutineContext {
            if (context !== EmptyCoroutineContext) {
                // Starts from this element; for each incoming element, any element with the same
                // key is first removed from the accumulator, and if nothing remains the result is
                // that element alone.
                return context.fold<CoroutineContext>(this) { acc, el ->
                    val element: CoroutineContext = el
                    var result2: CoroutineContext = element
                    val minusKey = acc.minusKey(el.key)

                    // 拦截器始终放在最后
                    if (minusKey !== EmptyCoroutineContext) {
                        // An interceptor found in the remainder is lifted out and reattached after
                        // the new element; for example [A, I] plus B gives [A, B, I].
                        val interceptor = minusKey[ContinuationInterceptor]
                        result2 = if (interceptor == null) {
                            CombinedContext(minusKey, el)
                        } else {
                            val left = minusKey.minusKey(ContinuationInterceptor)
                            if (left === EmptyCoroutineContext) {
                                // When the interceptor was the only other element, result2 is
                                // still the new element, giving [el, interceptor].
                                CombinedContext(result2, interceptor)
                            } else {
                                CombinedContext(CombinedContext(left, el), interceptor)
                            }
                        }
                    }
                    result2
                }
            }
            // Adding the empty context returns this element unchanged.
            return this
        }
    }
}
