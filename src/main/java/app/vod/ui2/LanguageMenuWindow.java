/*
 * Builds a focusable popup that lists languages in a vertical RecyclerView; the caller shows
 * popupWindow itself. Picking an entry stores that language through ViewUtils, recreates the
 * hosting activity and closes the popup. The window, its adapter and its item listener point at
 * each other. The dismiss listener breaks those links and clears the adapter's data, so one
 * instance serves a single showing.
 */
package app.vod.ui2;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.models.vod.base.BaseActivity;

import app.ui2.BottomOffsetDecoration;
import app.vod.ui.VodLanguageMenuAdapter;
import app.listeners.OnItemEventListener;
import ui.ViewUtils;

public final class LanguageMenuWindow {
    public PopupWindow popupWindow;
    public BaseActivity activity;
    public Fragment fragment;
    public RecyclerView recyclerView;
    public VodLanguageMenuAdapter adapter;
    public LanguageItemListener itemListener;

    public LanguageMenuWindow(Fragment fragment) {
        this.fragment = fragment;
        // The cast expects the fragment to be attached to a BaseActivity, which then supplies the
        // inflater and resources.
        this.activity = (BaseActivity) fragment.getActivity();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.vod_language_menu_layout, null);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.language_rv);
        BottomOffsetDecoration itemDecoration = new BottomOffsetDecoration(this.fragment.getContext());
        recyclerView.addItemDecoration(itemDecoration);
        LinearLayoutManager rvlm = new LinearLayoutManager(
            activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(rvlm);

        adapter = new VodLanguageMenuAdapter(this.fragment);
        recyclerView.setAdapter(adapter);
        itemListener = new LanguageItemListener(this);
        adapter.addRvItemListener(itemListener);

        Resources res = activity.getResources();
        // Width comes from a dimension resource, and the height wraps the list so it grows with
        // the number of languages.
        popupWindow = new PopupWindow(contentView, (int)res.getDimension(
            R.dimen.vod_main_language_window_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // A non-null background lets a focusable PopupWindow close on an outside touch or the back
        // key on older platform releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        /*dismiss时把各个变量置空*/
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public final void onDismiss() {
                LanguageMenuWindow lang = LanguageMenuWindow.this;
                lang.activity = null;
                lang.fragment = null;
                lang.popupWindow = null;
                VodLanguageMenuAdapter adapter = lang.adapter;
                // The adapter is released before its tags and listeners are cleared. The item
                // listener is unlinked last, so a late click finds menu null and returns at once.
                if (adapter != null) {
                    adapter.release();
                    adapter.languageTags = null;
                    if (adapter.listeners != null) {
                        adapter.listeners.clear();
                        adapter.listeners = null;
                    }
                    lang.adapter = null;
                }
                if (lang.itemListener != null) {
                    lang.itemListener.menu = null;
                    lang.itemListener = null;
                }
            }
        });
    }

    /**
     * Receives item events from the adapter and acts only on clicks. It reaches the window through
     * menu, which the dismiss listener sets to null.
     */
    public static final class LanguageItemListener implements OnItemEventListener {
        public LanguageMenuWindow menu;

        public LanguageItemListener(LanguageMenuWindow menu) {
            this.menu = menu;
        }

        @Override
        public final void onIndexChanged(int pos) {

        }

        @Override
        public final void onKeyEvent(View v, int code, KeyEvent evt, int pos) {

        }

        @Override
        public final void onItemClick(View v, int position) {
            if (menu == null) {
                return;
            }
            VodLanguageMenuAdapter adapter = menu.adapter;
            String[] values;
            String lang;
            // A position outside 0..itemCount-1, or a missing tag array, gives no language.
            // Otherwise the tag at the row's position is used.
            if (position >= 0 && position < adapter.itemCount
                    && (values = adapter.languageTags) != null) {
                lang = values[position];
            } else {
                lang = null;
            }
            // The tag "sys" is handed to setLanguage as an empty string, not as the literal tag.
            if (lang.equals("sys")) {
                lang = "";
            }
            ViewUtils.setLanguage(v.getContext(), lang);
            // The restart flag is set on the activity before recreate() is requested.
            if (menu.activity != null) {
                menu.activity.setActRestarted(true);
                menu.activity.recreate();
            }
            // Dismissing fires the dismiss listener, which clears menu, the adapter and the other
            // references.
            menu.popupWindow.dismiss();
        }
    }
}
