/*
 * Casts each emitted value to Boolean, then converts the current thread to a string.
 */
package app.home;

import io.reactivex.functions.Consumer;

import java.util.Objects;

public final class BooleanLogConsumer implements Consumer<Object> {
    @Override
    public final void accept(Object bul) {
        Boolean ok = (Boolean) bul;
        Objects.toString(Thread.currentThread());
    }
}
