/*
 * Stores a context as a left-leaning chain: each node holds one element plus the context to its
 * left, which is either another node or a single element. Lookups walk from the rightmost element
 * leftward, while folds visit elements from leftmost to rightmost. Removal rebuilds only the part
 * of the chain above the removed element. Equality compares sizes, then checks that every element
 * of one chain is found by key in the other.
 */
package coroutines.context

import java.io.Serializable

class CombinedContext(
    val left: CoroutineContext,
    private val element: CoroutineContext.Element
) : CoroutineContext, Serializable {
    override fun <E : CoroutineContext.Element?> get(key: CoroutineContext.Key<E>): E? {
        // Iterative walk where the first element whose key matches wins, so newer elements on the
        // right are checked before older ones.
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    /**
     * Recursing into left first makes fold visit elements oldest first; for a chain [A, B] the
     * operation sees A, then B.
     */
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Identity means the key was absent further left, so this node is returned unchanged.
            newLeft === left -> this
            // If the left side shrank to empty, only this element remains, as a bare element
            // rather than a one-node chain.
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    private fun size(): Int {
        var cur = this
        // Starts at 2 because the innermost node holds two elements: its own element and a
        // non-combined left.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun contains(element: CoroutineContext.Element): Boolean = get(element.key) == element

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                // The chain is expected to end in a single element rather than
                // EmptyCoroutineContext, or this cast throws.
                return contains(next as CoroutineContext.Element)
            }
        }
    }

    override fun equals(other: Any?): Boolean =
        this === other || other is CombinedContext && other.size() == size() && other.containsAll(this)

    override fun hashCode(): Int =
        left.hashCode() + element.hashCode()

    override fun toString(): String =
        "[" + fold("") { acc, element -> if (acc.isEmpty()) element.toString() else "$acc, $element" } + "]"
}
