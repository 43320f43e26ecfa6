/*
 * Lists subtitle choices in a RecyclerView and reports taps to registered OnAdapterItemListener
 * instances. Titles and values come from two string-array resources, with a default entry added in
 * front and a close entry at the end, both with an empty value. An item position therefore indexes
 * titles and values alike. A single shared click listener records the tapped position in
 * selectedPosition before notifying listeners. recyclerView is never assigned here and must be set
 * by the owner before clicks arrive.
 */
package app.subtitle;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.rendara.listeners.OnAdapterItemListener;

import java.util.ArrayList;

public final class SubtitleAdapter extends RecyclerView.Adapter<SubtitleAdapter.SubtitleViewHolder> {

    public ClickListener clickListener;
    public RecyclerView recyclerView;
    public String[] titles;
    public String[] values;
    /**
     * Listeners are notified in the order they were registered, and addListener rejects one equal
     * to an entry already present.
     */
    public ArrayList<OnAdapterItemListener> listeners = new ArrayList<>();

    public int selectedPosition = 0;

    public SubtitleAdapter(Context context) {
        super();
        Resources res = context.getResources();
        String[] sub_title_arr = res.getStringArray(R.array.sub_title_arr);
        String[] sub_val_arr = res.getStringArray(R.array.sub_val_arr);
        // The two extra slots hold the default and close entries. For example, three resource
        // titles give a five-slot array: 0 default, 1 to 3 the resource titles, 4 close.
        // sub_val_arr may have at most one more entry than sub_title_arr, or arraycopy throws.
        titles = new String[sub_title_arr.length + 2];
        values = new String[titles.length];
        System.arraycopy(sub_title_arr, 0, titles, 1, sub_title_arr.length);
        System.arraycopy(sub_val_arr, 0, values, 1, sub_val_arr.length);
        titles[0] = res.getString(R.string.sub_default);
        titles[titles.length - 1] = res.getString(R.string.sub_close);
        // Both added entries carry the same empty value, so default and close can only be told
        // apart by position.
        values[0] = "";
        values[values.length - 1] = "";
        clickListener = new ClickListener(this);
    }

    public void addListener(OnAdapterItemListener listener) {
        if (listener != null && listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void delListener(OnAdapterItemListener listener) {
        // ArrayList.remove drops the first equal entry, and removing a listener that is absent
        // does nothing.
        if (listener != null && listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onBindViewHolder(SubtitleViewHolder holder, int position) {
        String title = titles[position];
        holder.titleView.setText(title);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return titles == null ? 0 : titles.length;
    }

    @Override
    public SubtitleViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        return new SubtitleViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_item_layout, parent, false));
    }

    public static final class ClickListener implements View.OnClickListener {
        public SubtitleAdapter adapter;

        public ClickListener(SubtitleAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            try {
                // selectedPosition is set before the listeners run so they can read it, and it
                // becomes -1 for a view that is not bound. A null recyclerView or a throwing
                // listener lands in the empty catch and skips the remaining listeners.
                adapter.selectedPosition = adapter.recyclerView.getChildAdapterPosition(view);
                for (OnAdapterItemListener listener : adapter.listeners) {
                    listener.onItemClick(view, adapter.selectedPosition);
                }
            } catch (Exception e) {
            }
        }

    }

    public static final class SubtitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public SubtitleViewHolder(View itemView) {
            super(itemView);
            // The row layout must contain sub_item_v as a TextView, or onBindViewHolder fails on
            // setText.
            titleView = (TextView) itemView.findViewById(R.id.sub_item_v);
        }
    }

}
