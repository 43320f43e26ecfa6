/*
 * A NullPointerException subtype with no message and no added state.
 */
package util.result

internal class NullValueException : NullPointerException()
