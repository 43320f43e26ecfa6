/*
 * Base for a context element with a fixed key; folding it applies the operation once, to the
 * initial value and this element.
 */
package coroutines.context

abstract class AbstractElement(override val key: CoroutineContext.Key<*>) : CoroutineContext.Element {
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R {
        return operation(initial, this)
    }
}
