/*
 * Builds a popup with a vertical list of languages. Clicking a row stores the matching tag through
 * AppAdapter, applies it with ViewUtils.applyLanguage, recreates the activity and closes the
 * popup. The constructor builds the window but does not show it. On dismissal the menu drops its
 * references to the activity, fragment, window, adapter and listener, so an instance serves one
 * showing.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.rendara.utils.AppAdapter;
import com.models.crvod.base.BaseActivity;
import com.utils.AppMain;

import app.keypad.LanguageMenuAdapter;

import listener.ItemEventListener;
import ui.ViewUtils;

public final class LanguageMenu {
    public BaseActivity activity;
    public RecyclerView languageList;
    public LanguageMenuAdapter languageAdapter;
    public LanguageItemListener itemListener;
    public Fragment fragment;
    public PopupWindow popupWindow;

    public LanguageMenu(Fragment fragment) {
        this.fragment = fragment;
        // The hosting activity must be a BaseActivity, because the click handler calls
        // setActRestarted and recreate on it.
        this.activity = (BaseActivity) fragment.getActivity();
        View root = LayoutInflater.from(activity).
                inflate(R.layout.cr_vod_language_menu_layout, null);
        languageList = (RecyclerView) root.findViewById(R.id.language_rv);
        languageList.addItemDecoration(new LanguageItemSpacing(fragment.getContext()));
        languageList.setLayoutManager(new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false));
        languageAdapter = new LanguageMenuAdapter(this.fragment);
        languageList.setAdapter(languageAdapter);
        itemListener = new LanguageItemListener(this);
        languageAdapter.addRvItemListener(this.itemListener);

        int windowWidth = (int) activity.getResources().getDimension(
                R.dimen.cr_vod_main_language_window_width);
        // Width comes from a dimension and height wraps the list; focusable so key events reach
        // the list.
        popupWindow = new PopupWindow(root,
                windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Dismissal also empties the adapter's data and its listener list. The item listener loses
        // its menu, so a late click on it returns at its null check.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                activity = null;
                LanguageMenu.this.fragment = null;
                popupWindow = null;
                if (languageAdapter != null) {
                    languageAdapter.releaseListeners();

                    languageAdapter.recyclerView = null;
                    languageAdapter.languages = null;
                    languageAdapter.languageTags = null;
                    if(languageAdapter.rvItemListeners != null) {
                        languageAdapter.rvItemListeners.clear();
                        languageAdapter.rvItemListeners = null;
                    }
                    languageAdapter = null;
                }
                if (itemListener != null) {
                    itemListener.menu = null;
                    itemListener = null;
                }
            }
        });
    }

    public static final class LanguageItemListener implements ItemEventListener {
        public LanguageMenu menu;

        public LanguageItemListener(LanguageMenu menu) {
            this.menu = menu;
        }

        @Override
        public void onItemSelected(int position) {

        }

        @Override
        public void onItemKey(int position, int action) {

        }

        @Override
        public void onItemClick(View v, int position) {
            if (this.menu == null)
                return;
            LanguageMenuAdapter adapter = this.menu.languageAdapter;
            String language;
            // An out-of-range position or missing tags leave no language chosen.
            if (position >= 0 && position < adapter.itemCount
                    && adapter.languageTags != null) {
                language = adapter.languageTags[position];
            } else {
                language = null;
            }
            Context context = v.getContext();
            // The tag "sys" becomes the empty string. The branch below then clears the stored key
            // instead of saving a value.
            if (language.equals("sys")) {
                language = "";
            }
            AppAdapter sharedPreferences = AppAdapter.getInstance();
            // The preference key is itself read from a string resource.
            String key = AppMain.res().getString(R.string.app_language);
            String oldValue = sharedPreferences.getStr(key);
            // An empty language removes the stored key rather than saving an empty string, and is
            // then applied.
            if (TextUtils.isEmpty(language)) {
                if (oldValue != language) {
                    sharedPreferences.remove(key);
                    ViewUtils.applyLanguage(context, language);
                }
            } else {
                // A non-empty language is saved and applied only when it differs from the stored
                // one; choosing the stored tag again writes nothing.
                if (TextUtils.isEmpty(oldValue) || !oldValue.equals(language)) {
                    sharedPreferences.saveStr(key, language);
                    ViewUtils.applyLanguage(context, language);
                }
            }

            // The restart flag is set before recreate. The activity is recreated even when the
            // stored language did not change.
            if (this.menu.activity != null) {
                this.menu.activity.setActRestarted(true);
                this.menu.activity.recreate();
            }
            // Dismissing runs the listener that clears this menu's fields, which is why it comes
            // last.
            menu.popupWindow.dismiss();
        }
    }
}
