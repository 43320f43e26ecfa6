package app.home;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.vallarex.ListUpdateTask;
import com.rendara.utils.Utils;
import com.utils.AppMain;

import listener.OnOptionSelectedListener;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fills the second-level option list when a first-level menu entry is chosen, and re-arms the
 * auto-hide timer for the menu.
 */
public final class OptionClickListener implements OnOptionSelectedListener {
    public final DetailFragment owner;

    @Override
    public final void onOptionSelected(final int position) {
        final var subAdapter = owner.adapter_2;
        final var itemIndices = owner.menu_items;
        // A null entry in menu_items maps to -1, so no row is looked up for positions that never
        // had a selection.
        final int index = itemIndices[position] == null ? -1 : itemIndices[position];
        // The previously activated sub-item row may be off screen, in which case no holder comes
        // back and nothing is cleared.
        final RecyclerView.ViewHolder holder = (BaseViewHolder) subAdapter.recyclerView.G(index);
        if (holder != null) {
            holder.itemView.setActivated(false);
        }

        // Cancels the pending message 57 first so the 8000 ms delay set at the end counts from
        // this selection.
        Utils.removeMsg(owner.handler, 57);

        final List<String> sub_item = new ArrayList<>();
        final String str = (String) owner.adapter_1.getItem(position);
        // A title matching none of these resources leaves adapter_2's items and current_key
        // unchanged.
        if (StringUtils.equalsRes(R.string.episode, str)) {
            int val = 0;
            // Produces labels starting at 1, e.g. 3 play URLs give "1", "2", "3"; zero URLs give
            // an empty list.
            while (val < owner.detail.getPlayUrlNum()) {
                val++;
                sub_item.add(String.valueOf(val));
            }
            owner.adapter_2.setItems(sub_item);

            owner.current_key = AppMain.res().getString(R.string.episode);
        } else if (StringUtils.equalsRes(R.string.subtitle, str)) {
            owner.adapter_2.setItems(Arrays.asList(AppMain.res().getStringArray(R.array.sub_title_arr)));

            owner.current_key = AppMain.res().getString(R.string.subtitle);
        } else if (StringUtils.equalsRes(R.string.ratio, str)) {
            owner.adapter_2.setItems(Arrays.asList(AppMain.res().getStringArray(R.array.resolution_arr)));

            owner.current_key = AppMain.res().getString(R.string.ratio);
        } else if (StringUtils.equalsRes(R.string.speed, str)) {
            owner.adapter_2.setItems(Arrays.asList(AppMain.res().getStringArray(R.array.speed_arr)));

            owner.current_key = AppMain.res().getString(R.string.speed);
        } else if (StringUtils.equalsRes(R.string.decoder_mode, str)) {
            owner.adapter_2.setItems(Arrays.asList(AppMain.res().getStringArray(R.array.decode_arr)));

            owner.current_key = AppMain.res().getString(R.string.decoder_mode);
        }

        // Posted to the container so the list update runs after the new items are set, on the
        // view's message queue.
        owner.sublist_container.post(new ListUpdateTask(this, position, 7));
        Utils.sendMsg(owner.handler, 57, 8000L);
    }

    public OptionClickListener(DetailFragment owner) {
        this.owner = owner;
    }
}
