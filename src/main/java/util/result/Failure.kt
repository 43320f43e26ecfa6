/*
 * Wraps a thrown exception; two wrappers are equal and hash alike exactly when their wrapped
 * exceptions are equal.
 */
package util.result

import java.io.Serializable

internal class Failure(
    @JvmField val exception: Throwable
) : Serializable {
    override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception

    override fun hashCode(): Int = exception.hashCode()

    override fun toString(): String = "Failure($exception)"
}
