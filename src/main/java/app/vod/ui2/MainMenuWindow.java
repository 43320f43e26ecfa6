/*
 * Builds a popup menu of four buttons that share one click listener. A click opens a search or
 * favourites/history fragment in the activity, shows the filter panel, or opens a language popup,
 * and then closes this menu. The filter and language actions run only when the fragment given at
 * construction is a VodMainFragment. The listener reaches the window through its menu field;
 * release() clears that link along with the activity and fragment, and after that clicks do
 * nothing.
 */
package app.vod.ui2;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.android.super7.R;
import com.models.vod.base.BaseActivity;

import app.fragment.BaseViewFragment;
import app.home.FavHistoryFragment;
import app.home.VodMainFragment;
import app.home.VodSearchFragment;

public final class MainMenuWindow {
    public PopupWindow popupWindow;
    public BaseActivity activity;
    public Fragment fragment;
    public Button searchButton;
    public Button filterButton;
    public Button languageButton;
    public Button favHistoryButton;
    public MainMenuClickListener clickListener;

    public MainMenuWindow(Fragment fragment) {
        // A null fragment is rejected at once, because the activity, inflater and resources all
        // come from it.
        if (fragment == null) {
            throw new IllegalArgumentException("fragment params not null for MainMenuWindow Object");
        }
        this.fragment = fragment;
        activity = (BaseActivity) fragment.getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.vod_main_menu_layout, null);
        searchButton = (Button) contentView.findViewById(R.id.main_menu_search);
        filterButton = (Button) contentView.findViewById(R.id.main_menu_filter);
        favHistoryButton = (Button) contentView.findViewById(R.id.main_menu_fav_history);
        languageButton = (Button) contentView.findViewById(R.id.main_menu_language);

        // One listener serves all four buttons and tells them apart by view id in onClick.
        clickListener = new MainMenuClickListener(this);
        searchButton.setOnClickListener(clickListener);
        filterButton.setOnClickListener(clickListener);
        favHistoryButton.setOnClickListener(clickListener);
        languageButton.setOnClickListener(clickListener);

        Resources res = activity.getResources();
        popupWindow = new PopupWindow(contentView, (int)res.getDimension(
            R.dimen.vod_main_menu_window_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 释放资源
     */
    public final void release() {
        activity = null;
        fragment = null;
        if (clickListener != null) {
            clickListener.menu = null;
            clickListener = null;
        }
    }

    public static final class MainMenuClickListener implements View.OnClickListener {
        public MainMenuWindow menu;

        public MainMenuClickListener(MainMenuWindow menu) {
            this.menu = menu;
        }

        @Override
        public final void onClick(View v) {
            if (menu == null) {
                return;
            }
            // Only the four button ids are matched, and any other view goes straight to the
            // dismiss below.
            switch (v.getId()) {
                case R.id.main_menu_search: {
                    BaseViewFragment fragment = new VodSearchFragment();
                    menu.activity.changeFragment(fragment);
                    break;
                }
                case R.id.main_menu_filter: {
                    Fragment f = menu.fragment;
                    if (f instanceof VodMainFragment) {
                        VodMainFragment filter = (VodMainFragment) f;
                        // The panel is created on first use and kept on the fragment, so its
                        // selected type, area and year persist between showings.
                        if (filter.filterPanel == null) {
                            filter.filterPanel = new FilterPanel(filter, filter.mainHandler);
                        }
                        FilterPanel panel = filter.filterPanel;
                        panel.popupWindow.showAtLocation(filter.getView(), Gravity.BOTTOM, 0, 0);
                        // After the panel appears at the bottom of the fragment's view,
                        // updateFilters is called with the panel's own current type, area and
                        // year.
                        panel.updateFilters(null, null, panel.selectedType,
                            panel.selectedArea, panel.selectedYear);
                    }
                    break;
                }
                case R.id.main_menu_language: {
                    Fragment f = menu.fragment;
                    if (f instanceof VodMainFragment) {
                        VodMainFragment mainFragment = (VodMainFragment) f;
                        // A new language popup is built on each press, because a dismissed one has
                        // already cleared its own references.
                        LanguageMenuWindow langwin = new LanguageMenuWindow(mainFragment);

                        langwin.popupWindow.showAtLocation(mainFragment.getView(), Gravity.CENTER, 0, 0);
                    }
                    break;
                }
                case R.id.main_menu_fav_history: {
                    BaseViewFragment fragment = new FavHistoryFragment();
                    menu.activity.changeFragment(fragment);
                    break;
                }
            }
            // Runs after every case, listed or not, so any click that passes the null check closes
            // the menu.
            menu.popupWindow.dismiss();
        }
    }
}
