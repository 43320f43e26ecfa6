/*
 * Popup list of languages: a RecyclerView whose positions map to the lang_tag string array, plus
 * one extra last entry that is reported to the handler instead. Choosing a language stores it
 * through ViewUtils, sets the translate flag, releases the window and recreates the activity.
 * release also runs when the popup is dismissed; it drops the references and detaches the item
 * listener, so a late click is ignored.
 */
package app.dialog;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.OnItemEventListener;
import app.ui2.BottomOffsetDecoration;
import app.vod.ui.LanguageMenuAdapter;

import com.android.super7.R;
import com.rendara.utils.Utils;
import com.models.vod.base.BaseActivity;
import com.utils.AppMain;

import ui.ViewUtils;

public final class LanguageWindow
{
    public BaseActivity activity;

    public RecyclerView recyclerView;
    public LanguageMenuAdapter adapter;
    public LanguageItemListener itemListener;

    /**
     * Indexed by adapter position, so each position except the last needs a tag here.
     */
    public String[] langTags;

    public Handler handler;

    public PopupWindow popupWindow;

    public final void release()
    {
        popupWindow.dismiss();

        this.handler = null;

        this.activity = null;
        this.popupWindow = null;
        this.langTags = null;

        if (adapter != null)
        {
            adapter.release();

            adapter.activity = null;
            adapter.languages = null;
            if (adapter.listeners != null)
            {
                adapter.listeners.clear();
                adapter.listeners = null;
            }
            adapter = null;
        }

        if (itemListener != null)
        {
            // Later item clicks see a null owner and return early.
            itemListener.owner = null;
            itemListener = null;
        }
    }

    public LanguageWindow(BaseActivity activity, Handler handler)
    {
        if (activity == null)
        {
            new IllegalArgumentException("activity params not null for LangWindow Object");
        }

        this.handler = handler;
        this.activity = activity;

        View view = LayoutInflater.from(activity).inflate(R.layout.resolution_menu_layout, null);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.resolution_rv);
        this.recyclerView.addItemDecoration(new BottomOffsetDecoration(activity));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));

        // The adapter supplies itemCount, which onItemClick uses to spot the last entry.
        this.adapter = new LanguageMenuAdapter(this.activity);
        this.recyclerView.setAdapter(this.adapter);
        this.itemListener = new LanguageItemListener(this);
        this.adapter.addRvItemListener(this.itemListener);

        Resources res = this.activity.getResources();
        this.langTags = res.getStringArray(R.array.lang_tag);

        // Width comes from a dimension resource and height wraps the list; the popup is focusable
        // so the list can take focus and key input.
        this.popupWindow = new PopupWindow(view, (int) res.getDimension(R.dimen.main_language_window_width), LinearLayout.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Any dismissal, whether by the user or by code, runs release.
        this.popupWindow.setOnDismissListener(this::release);
    }

    public static final class LanguageItemListener implements OnItemEventListener
    {
        public LanguageWindow owner;

        public LanguageItemListener(LanguageWindow owner)
        {
            this.owner = owner;
        }

        @Override
        public final void onKeyEvent(View view, int index, KeyEvent event, int what)
        {

        }

        @Override
        public final void onItemClick(View view, int index)
        {
            if (owner == null)
            {
                return;
            }

            // the last entry is not a language: it is reported to the handler
            if (index == owner.adapter.itemCount - 1)
            {
                // Sends message code 1 to the handler and closes the window without changing the
                // language.
                Utils.sendMsg(owner.handler, 1);
                owner.release();
                return;
            }

            // Example: a tag containing "CN" turns translation off and any other tag turns it on;
            // "sys" is then passed on as an empty tag.
            String tag = owner.langTags[index];
            if (tag.contains("CN"))
            {
                AppMain.setTranslateOpen(Boolean.FALSE);
            }
            else AppMain.setTranslateOpen(Boolean.TRUE);

            if (tag.equals("sys"))
            {
                tag = "";
            }

            ViewUtils.setLanguage(view.getContext(), tag);

            // The activity is read before release, which nulls owner.activity.
            final BaseActivity ac = owner.activity;
            owner.release();

            if (ac != null)
            {
                // Flags the activity as restarted, then recreates it so its views are rebuilt
                // after setLanguage.
                ac.setActRestarted(true);
                ac.recreate();
            }
        }

        @Override
        public final void onIndexChanged(int index)
        {

        }
    }
}
