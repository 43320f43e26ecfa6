/*
 * Home screen fragment whose image buttons each open another page through the hosting
 * BaseActivity, with a color focus border following the focused button. onCreate builds one click
 * listener and one focus listener, which every button shares. initViews relies on onCreate having
 * run, or it would attach null listeners. It adds the border, wires the search and Malay buttons,
 * focuses search and then runs HomeButtonSetup. The clicked button is kept for onResume, and
 * onFragmentDestroy cuts the listeners' links back to fragment and activity.
 */
package app.home;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.android.super7.R;
import com.vallarex.live.DeferredActionRunnable;
import com.rendara.utils.Utils;
import com.models.vod.base.BaseActivity;
import com.models.vod.fragments.FavHistoryMoviesFragment;
import com.models.vod.fragments.MoviesPageFragment;
import com.views.focus.AbsFocusBorder;
import com.views.focus.ColorFocusBorder;

import java.util.Objects;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import util.Assertions;
import app.fragment.BaseViewFragment;

public class HomeFragment extends BaseViewFragment {

    public ImageButton searchButton;
    public ImageButton malayDramaButton;
    public ImageButton malayFilmButton;
    /**
     * Set on every click to the clicked button; stays null until the first click, so onResume does
     * nothing before then.
     */
    public View lastFocused;
    public ColorFocusBorder focusBorder;
    /**
     * Filled by HomeButtonSetup in the order of its id list; index 0 is the button that receives
     * focus once setup emits.
     */
    public ImageButton[] buttons;

    public HomeClickListener clickListener;
    public HomeFocusListener focusListener;

    /**
     * The search button opens VodSearchFragment; every other button is dispatched by the string
     * tag HomeButtonSetup stored on it.
     */
    public static final class HomeClickListener implements View.OnClickListener {

        public HomeFragment fragment;
        public BaseActivity activity;

        public HomeClickListener(HomeFragment fragment) {
            this.fragment = fragment;
            // Taken once at construction, so the fragment must already be attached; a null
            // getActivity() here would make later clicks fail at changeFragment.
            this.activity = (BaseActivity) fragment.getActivity();
        }

        @Override
        public void onClick(View v) {

            // Null once onFragmentDestroy has cleared the link, so clicks on surviving views are
            // ignored.
            if (fragment == null) {
                return;
            }

            fragment.lastFocused = v;

            int id = v.getId();
            if (R.id.home_page_search_img_v == id) {
                final BaseActivity activity = this.activity;
                activity.changeFragment(new VodSearchFragment());
            } else {
                // A clicked non-search button without this tag would make tag.equals below throw
                // NullPointerException.
                String tag = (String) v.getTag(R.id.home_kind_tag);
                String title = (String) v.getTag(R.id.home_kind_title);

                // History and favourites tags open the shared favourites/history page with a flag
                // picking the list (true: favourites, as the loader reads it); any other tag is
                // treated as a movie category.
                if (tag.equals(activity.getString(R.string.history_movies_page))) {
                    activity.changeFragment(new FavHistoryMoviesFragment(title, false));
                } else if (tag.equals(activity.getString(R.string.fav_movies_page))) {
                    activity.changeFragment(new FavHistoryMoviesFragment(title, true));
                } else {
                    activity.changeFragment(new MoviesPageFragment(tag, title));
                }
            }
        }
    }

    /**
     * Passes a newly focused button to the fragment's focus border; losing focus is not handled.
     */
    public static final class HomeFocusListener implements View.OnFocusChangeListener {

        public HomeFocusListener(HomeFragment fragment) {
            this.fragment = fragment;
        }

        public HomeFragment fragment;

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Objects.toString(v);

            if (fragment == null) {
                return;
            }

            if (hasFocus) {
                AbsFocusBorder focusBorder = fragment.focusBorder;
                // Null until initViews has created the border, so focus changes before that are
                // ignored.
                if (focusBorder != null) {
                    float v1 = 1.1f;
                    focusBorder.onFocus(v, AbsFocusBorder.Options.get(v1, v1));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Objects.toString(lastFocused);

        // A DeferredActionRunnable built from this fragment and 6 is queued on the last clicked
        // view, so it runs after onResume returns.
        if (lastFocused != null) {
            lastFocused.post(new DeferredActionRunnable(this, 6));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onFragmentStop() {
    }

    /**
     * Both directions of each link are cleared, so listeners still attached to live views hit
     * their null checks and no longer hold the fragment or activity.
     */
    @Override
    public void onFragmentDestroy() {
        if (clickListener != null) {
            clickListener.activity = null;
            clickListener.fragment = null;
            clickListener = null;
        }
        if (focusListener != null) {
            focusListener.fragment = null;
            focusListener = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both listeners must exist before initViews attaches them to buttons.
        clickListener = new HomeClickListener(this);
        focusListener = new HomeFocusListener(this);
    }

    @Override
    public void initViews() {
        RectF borderRange = new RectF();
        // Sizes are given in dp and converted to pixels, so the border scales with screen density.
        float borderWidth = Assertions.dpToPx(8f);
        int color = Color.parseColor("#d58b33");
        int fillColor = Color.parseColor("#f7d58b33");
        float maxOffset = Assertions.dpToPx(50f);
        float strokeWidth = Assertions.dpToPx(8f);

        ViewGroup focusBorderParent = contentView;
        if (null == focusBorderParent)
            throw new NullPointerException("The FocusBorder parent cannot be null");
        ColorFocusBorder colorFocusBorder = new ColorFocusBorder(focusBorderParent.getContext(), borderRange,
                fillColor, maxOffset, color, strokeWidth, borderWidth);
        focusBorderParent.addView(colorFocusBorder, new ViewGroup.LayoutParams(1, 1));
        focusBorder = colorFocusBorder;

        searchButton = (ImageButton) contentView.findViewById(R.id.home_page_search_img_v);
        malayDramaButton = (ImageButton) contentView.findViewById(R.id.home_page_malay_drama_img_v);
        malayFilmButton = (ImageButton) contentView.findViewById(R.id.home_page_malay_film_img_v);
        searchButton.setOnClickListener(clickListener);
        malayDramaButton.setOnClickListener(clickListener);
        malayFilmButton.setOnClickListener(clickListener);
        searchButton.setOnFocusChangeListener(focusListener);
        malayDramaButton.setOnFocusChangeListener(focusListener);
        malayFilmButton.setOnFocusChangeListener(focusListener);

        // Search takes focus first; the emission from HomeButtonSetup runs later on the main
        // thread and then moves focus to the first category button.
        Utils.changeViewFocus(searchButton, true, true);

        // Button setup runs on the main thread, where view access is safe, and the result is
        // observed on the main thread, where focus changes are allowed.
        Observable<View> defaultFocused = Observable.create(new HomeButtonSetup(this)).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());

        HomeFocusConsumer focusConsumer = new HomeFocusConsumer();
        // No error consumer is given, so an exception during button setup goes to RxJava's global
        // error handler.
        defaultFocused.subscribe(focusConsumer);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_page;
    }

}
