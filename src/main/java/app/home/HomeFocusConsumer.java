/*
 * Gives input focus to the item HomeButtonSetup emits; the item must be a View or the cast throws
 * ClassCastException.
 */
package app.home;

import android.view.View;

import com.rendara.utils.Utils;

import java.util.Objects;

import io.reactivex.functions.Consumer;

public final class HomeFocusConsumer implements Consumer<Object> {

    @Override
    public void accept(Object o) {
        View view = (View) o;
        Objects.toString(view);
        Objects.toString(Thread.currentThread());

        Utils.changeViewFocus(view, true, true);
    }
}
