package app.home;

import app.reactive.Consumer;

import java.util.Objects;

/**
 * Consumer that casts each value to Boolean; a value of any other type throws ClassCastException.
 */
public final class BooleanLogConsumer implements Consumer {
    @Override
    public final void accept(Object bul) {
        Boolean ok = (Boolean) bul;
        Objects.toString(Thread.currentThread());
    }
}
