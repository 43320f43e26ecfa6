/*
 * Builds a focusable popup holding a vertical list of subtitle choices and reports the chosen
 * title. The adapter forwards item clicks to ItemSelectListener. It reads the title at that
 * position, passes it to every registered OnSubtitleSelectedListener in registration order, and
 * then dismisses the popup. onDestroy dismisses the popup and undoes this wiring.
 */
package app.subtitle3;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.subtitle.SubtitleAdapter;
import util.Assertions;

import com.android.super7.R;
import com.rendara.listeners.OnAdapterItemListener;

import java.util.ArrayList;

/**
 * 자막 후보 선택 UI 창.
 * - 선택 결과를 리스너에게 통지
 */
public final class SubtitleWindow {
    public PopupWindow popup;
    public RecyclerView recyclerView;
    public SubtitleAdapter adapter;
    /**
     * A raw list of OnSubtitleSelectedListener. addListener keeps out null and duplicate entries.
     */
    public ArrayList listeners;
    public ItemSelectListener itemListener;

    public SubtitleWindow(Context context) {
        super();
        this.listeners = new ArrayList();

        View view = LayoutInflater.from(context).inflate(R.layout.sub_window_layout, null);
        View listView = view.findViewById(R.id.sub_window_rv);
        this.recyclerView = (RecyclerView)listView;
        RecyclerView list = this.recyclerView;
        // A vertical list.
        list.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager(context, RecyclerView.VERTICAL, false)));
        SubtitleAdapter adapter = new SubtitleAdapter(context);
        this.adapter = adapter;
        list = this.recyclerView;
        list.setAdapter(this.adapter);
        SubtitleAdapter listAdapter = this.adapter;
        // The adapter is also handed its RecyclerView directly, right after setAdapter.
        listAdapter.recyclerView = this.recyclerView;

        ItemSelectListener listener = new ItemSelectListener(this);
        this.itemListener = listener;

        listAdapter.addListener(this.itemListener);
        this.popup = new PopupWindow(view, Assertions.dpToPx(190.0F), Assertions.dpToPx(460.0F));
        PopupWindow window = this.popup;
        window.setBackgroundDrawable(new BitmapDrawable());
        window = this.popup;
        // setFocusable lets the popup take key input, and setOutsideTouchable lets a touch outside
        // the popup dismiss it.
        window.setFocusable(true);
        window = this.popup;
        window.setTouchable(true);
        window = this.popup;
        window.setOutsideTouchable(true);
    }

    public void addListener(OnSubtitleSelectedListener listener) {
        // Null and already registered listeners are ignored, so each listener is notified once per
        // click.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void delListener(OnSubtitleSelectedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Call this once when finished. Afterwards the adapter no longer calls this window, and
     * ItemSelectListener ignores clicks because owner is null.
     */
    public void onDestroy() {
        popup.dismiss();
        adapter.delListener(itemListener);
        itemListener.owner = null;
        listeners.clear();
    }

    public static final class ItemSelectListener implements OnAdapterItemListener {
        public SubtitleWindow owner;
        public ItemSelectListener(SubtitleWindow owner1){owner = owner1;}

        @Override
        public void onItemClick(View v, int pos) {
            // owner is null after onDestroy, so late clicks do nothing. Clicks also do nothing
            // while adapter is null.
            if(owner != null) {

                if(owner.adapter != null) {
                    String text = null;
                    SubtitleAdapter adapt = owner.adapter;
                    // An out-of-range position leaves text null, and null is still delivered to
                    // the listeners.
                    if(pos >= 0 && pos < adapt.getItemCount()){
                        text = adapt.titles[pos];
                    }

                    // 값은 읽기만 하고 사용하지 않음
                    String value = null;
                    SubtitleAdapter adapterx = owner.adapter;
                    if(pos >= 0 && pos < adapterx.getItemCount()){
                        value = adapterx.values[pos];
                    }

                    ArrayList<OnSubtitleSelectedListener> listeners = owner.listeners;
                    if(listeners != null){
                        for(OnSubtitleSelectedListener listener : listeners){
                            listener.onSubtitleSelected(text);
                        }
                    }

                    // The popup is dismissed only after every listener has run.
                    if(owner.popup != null){
                        owner.popup.dismiss();
                    }
                }
            }
        }

        @Override
        public void onItemLongClick(View v, int pos) {}
        @Override
        public void onItemSelected(View v, int pos) {}
        @Override
        public void onItemKeyCode(View v, int pos, KeyEvent e, int keyCode) {}
    }

    /** 자막 선택 이벤트 수신 리스너 */
    public interface OnSubtitleSelectedListener {
        void onSubtitleSelected(String subtitle);
    }
}
