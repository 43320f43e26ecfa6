/*
 * Inflates the main menu layout into a focusable popup and routes every button press through one
 * shared listener. Depending on the button, the listener swaps the host activity's fragment, opens
 * a filter or language popup over the host fragment, or posts a message to the activity's handler.
 * Once the listener holds a menu, it dismisses the menu popup after every press. The filter popup
 * is built once and stored on the menu, so later filter presses reshow that same object.
 */
package app.ui;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import app.lock.FavHistoryFragment;
import app.lock.VodMainFragment;
import app.lock.VodSearchFragment;

import com.android.super7.R;
import com.rendara.utils.Utils;
import com.models.crvod.base.BaseActivity;

/**
 * Builds the main menu popup and routes its five buttons to screen changes or secondary popups.
 * The popup's content width comes from a dimension resource and its height wraps the content.
 */
public final class MainMenuWindow {
    /**
     * Taken from the fragment at construction, so the fragment must already be attached to a
     * BaseActivity. It supplies the inflater, resources, fragment switching and the handler used
     * by the listener.
     */
    public BaseActivity activity;

    /**
     * The filter and language buttons act only when this is a VodMainFragment. With any other host
     * fragment, those presses just close the menu.
     */
    public Fragment fragment;

    public PopupWindow popupWindow;
    public Button searchButton, filterButton, favHistoryButton, languageButton;
    public Button changeAccountButton;
    /**
     * Null until the first filter press on a VodMainFragment host, then reused.
     */
    public FilterPopup filterPopup;

    public MenuClickListener clickListener;
    public MainMenuWindow(Fragment fragment) {
        if (fragment == null) {
            new IllegalArgumentException("fragment params not null for MainMenuWindow Object");
        }
        this.fragment = fragment;
        this.activity = (BaseActivity) fragment.getActivity();
        // Inflated with no parent, so the popup's own width and wrap-content height size the
        // content, not the root's layout params.
        View menuContent = LayoutInflater.from(activity).inflate(R.layout.cr_vod_main_menu_layout, null);
        searchButton = (Button) menuContent.findViewById(R.id.main_menu_search);
        filterButton = (Button) menuContent.findViewById(R.id.main_menu_filter);
        favHistoryButton = (Button) menuContent.findViewById(R.id.main_menu_fav_history);
        languageButton = (Button) menuContent.findViewById(R.id.main_menu_language);
        changeAccountButton = (Button) menuContent.findViewById(R.id.main_menu_change_account);

        // One shared listener serves all five buttons and tells them apart by view id in onClick.
        clickListener = new MenuClickListener(this);
        searchButton.setOnClickListener(clickListener);
        filterButton.setOnClickListener(clickListener);
        favHistoryButton.setOnClickListener(clickListener);
        languageButton.setOnClickListener(clickListener);
        changeAccountButton.setOnClickListener(clickListener);

        Resources resources = activity.getResources();
        popupWindow = new PopupWindow(menuContent, (int)resources.getDimension(R.dimen.cr_vod_main_menu_window_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup's buttons receive focus and key events while it is shown.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // A non-null background lets the popup be dismissed by an outside touch or by back on
        // older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * A static nested class with an explicit back-reference. onClick relies on the menu's
     * activity, fragment and popupWindow all being set, which the MainMenuWindow constructor does.
     */
    public static final class MenuClickListener implements View.OnClickListener {
        public MainMenuWindow menuWindow;

        public MenuClickListener(MainMenuWindow window) {
            this.menuWindow = window;
        }

        @Override
        public final void onClick(View v) {
            // A listener without a menu does nothing at all, not even the dismiss at the end.
            if (menuWindow == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.main_menu_search:
                    menuWindow.activity.changeFragment(new VodSearchFragment());
                    break;
                case R.id.main_menu_filter:
                    if (menuWindow.fragment instanceof VodMainFragment) {
                        VodMainFragment mainFragment = (VodMainFragment)menuWindow.fragment;
                        // One filter popup per menu, so a category and a year chosen one after the other both apply.
                        if (menuWindow.filterPopup == null) {
                            // This branch calls no show method itself. Only the else branch, on
                            // later presses, shows the stored popup at the bottom of the
                            // fragment's view.
                            menuWindow.filterPopup = new FilterPopup(mainFragment, mainFragment.messageHandler);
                        } else {
                            menuWindow.filterPopup.popupWindow.showAtLocation(mainFragment.getView(), Gravity.BOTTOM, 0, 0);
                        }
                    }
                    break;
                case R.id.main_menu_fav_history:
                    BaseActivity activity = menuWindow.activity;
                    activity.changeFragment(new FavHistoryFragment());
                    break;
                case R.id.main_menu_language:
                    if (menuWindow.fragment instanceof VodMainFragment) {
                        VodMainFragment mainFragment = (VodMainFragment)menuWindow.fragment;
                        // Unlike the filter popup, a new language menu is built on every press. It
                        // is shown centered over the fragment's rootView.
                        LanguageMenu languageMenu = new LanguageMenu(mainFragment);
                        languageMenu.popupWindow.showAtLocation(mainFragment.rootView, Gravity.CENTER, 0, 0);
                    }
                    break;
                case R.id.main_menu_change_account:
                    // The activity's handler opens the change-account dialog on message 26.
                    Utils.sendMsg(menuWindow.activity.getHandler(), 26);
                    break;
            }
            // Reached for every id, including ids no case matches, so the menu never stays open
            // after a press.
            menuWindow.popupWindow.dismiss();
        }
    }
}
