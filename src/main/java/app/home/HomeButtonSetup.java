/*
 * Wires nine home-page category buttons of a HomeFragment and emits the first of them as a
 * one-item Observable. On subscribe it finds each id in the fragment's content view. It tags each
 * button with the matching entry of two string-array resources, attaches the fragment's shared
 * click and focus listeners, and stores the button in fragment.buttons. HomeFragment subscribes
 * HomeFocusConsumer to the result, so the first button then takes focus.
 */
package app.home;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;

import com.android.super7.R;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class HomeButtonSetup implements ObservableOnSubscribe<View> {

    public final HomeFragment fragment;

    public HomeButtonSetup(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void subscribe(ObservableEmitter<View> emitter) {
        Resources resources = fragment.getResources();

        // Index i here pairs with index i of both string arrays, so each array needs at least nine
        // entries or the loop throws ArrayIndexOutOfBoundsException.
        final int[] buttonIds = new int[]{
                R.id.home_page_root_v,
                R.id.home_page_root_v1,
                R.id.home_page_root_v2,
                R.id.home_page_root_v3,
                R.id.home_page_root_v4,
                R.id.home_page_root_v5,
                R.id.home_page_root_v6,
                R.id.home_page_malay_drama_img_v,
                R.id.home_page_malay_film_img_v};
        fragment.buttons = new ImageButton[buttonIds.length];

        final String[] tags = resources.getStringArray(R.array.home_view_tag_arr);
        final String[] titles = resources.getStringArray(R.array.home_view_title_arr);
        final ImageButton[] buttons = fragment.buttons;

        for (int i = 0; i < buttonIds.length; i++) {
            // Each id must exist in contentView as an ImageButton; a missing id gives null and the
            // setTag call below throws.
            ImageButton button = (ImageButton) fragment.contentView.findViewById(buttonIds[i]);

            button.setTag(R.id.home_kind_tag, tags[i]);
            button.setTag(R.id.home_kind_title, titles[i]);
            button.setOnClickListener(fragment.clickListener);
            button.setOnFocusChangeListener(fragment.focusListener);

            buttons[i] = button;
        }

        View first = fragment.buttons[0];
        // The first button is handed on once it has been laid out: a task posted on the main
        // thread runs after the pending layout pass.
        first.post(() -> {
            emitter.onNext(first);
            emitter.onComplete();
        });
    }
}
