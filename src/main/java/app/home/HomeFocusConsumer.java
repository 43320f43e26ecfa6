package app.home;

import android.view.View;

import com.rendara.utils.Utils;

import java.util.Objects;

/**
 * Receives the first home button once it is laid out and gives it focus.
 */
public final class HomeFocusConsumer implements e5.b_2 {

    @Override
    public void accept(Object o) {
        View view = (View) o;
        Objects.toString(view);
        Objects.toString(Thread.currentThread());

        Utils.changeViewFocus(view, true, true);
    }
}
