/*
 * Holds one object reference, fixed at construction, which may be null.
 */
package app.span;

public final class ValueBox {
    public final Object value;

    public ValueBox(Object value) {
        this.value = value;
    }
}
