/*
 * Handles clicks on the main menu's entries by rebuilding the sub menu for the clicked title. It
 * first clears the activated state on the sub-menu row stored for that menu position. It then
 * fills the sub menu with options matching the title and stores that title in owner.subtitleUrl.
 * Finally it posts a ListUpdateTask to the sub-menu grid and queues message 57 again. Every piece
 * of state it reads or changes belongs to the owner fragment.
 */
package app.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.vallarex.ListUpdateTask;
import com.rendara.utils.Utils;
import com.utils.AppMain;

import util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class OptionClickListener implements OnItemClickListener {
    public final DetailFragment owner;

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, final int position) {
        final var subAdapter = owner.subMenuAdapterView;
        // menuIndexes is indexed by menu position, so position must be within its length or the
        // lookup throws.
        final var itemIndices = owner.menuIndexes;
        // A null entry in menuIndexes maps to -1, so no row is looked up for positions that never
        // had a selection.
        final int index = itemIndices[position] == null ? -1 : itemIndices[position];
        // findViewHolderForAdapterPosition returns null for -1 and for rows not currently laid
        // out, so the null check skips clearing in both cases.
        final RecyclerView.ViewHolder holder = (BaseViewHolder) subAdapter.getRecyclerView().findViewHolderForAdapterPosition(index);
        if (holder != null) {
            holder.itemView.setActivated(false);
        }

        // Pending message 57 is cleared here and queued again at the end of the method, so its
        // 8000 ms delay counts from this click.
        Utils.removeMsg(owner.handler, 57);

        final List<String> sub_item = new ArrayList<>();
        final String str = (String) owner.menuAdapterView.getItem(position);
        // A title matching none of these resources leaves the sub menu's items and subtitleUrl
        // unchanged.
        if (StringUtils.equalsRes(R.string.episode, str)) {
            int val = 0;
            // The counter is incremented before it is added, so the labels run from 1 to
            // getPlayUrlNum(): three play URLs give "1", "2", "3", and zero gives an empty list.
            while (val < owner.movieDetail.getPlayUrlNum()) {
                val++;
                sub_item.add(String.valueOf(val));
            }
            owner.subMenuAdapterView.setList(sub_item);

            // The field receives the localized title of the chosen menu, read from resources,
            // rather than an address.
            owner.subtitleUrl = AppMain.res().getString(R.string.episode);
        } else if (StringUtils.equalsRes(R.string.subtitle, str)) {
            owner.subMenuAdapterView.setList(Arrays.asList(AppMain.res().getStringArray(R.array.sub_title_arr)));

            owner.subtitleUrl = AppMain.res().getString(R.string.subtitle);
        } else if (StringUtils.equalsRes(R.string.ratio, str)) {
            owner.subMenuAdapterView.setList(Arrays.asList(AppMain.res().getStringArray(R.array.resolution_arr)));

            owner.subtitleUrl = AppMain.res().getString(R.string.ratio);
        } else if (StringUtils.equalsRes(R.string.speed, str)) {
            owner.subMenuAdapterView.setList(Arrays.asList(AppMain.res().getStringArray(R.array.speed_arr)));

            owner.subtitleUrl = AppMain.res().getString(R.string.speed);
        } else if (StringUtils.equalsRes(R.string.decoder_mode, str)) {
            owner.subMenuAdapterView.setList(Arrays.asList(AppMain.res().getStringArray(R.array.decode_arr)));

            owner.subtitleUrl = AppMain.res().getString(R.string.decoder_mode);
        }

        // The update is posted to a later main-loop pass, after setList has returned, and receives
        // this listener, the clicked position and the value 7.
        owner.subMenuGrid.post(new ListUpdateTask(this, position, 7));
        Utils.sendMsg(owner.handler, 57, 8000L);
    }

    public OptionClickListener(DetailFragment owner) {
        this.owner = owner;
    }
}
