/*
 * Rebuilds the settings sub-menu when focus moves between top-level rows. It first clears the
 * activated state of the sub-item remembered for the row. When the row has gained focus, it then
 * cancels message 57 and fills the sub-menu with the entries for the row's title. It also records
 * that title in subtitleUrl for the click listener, posts a list update task and schedules message
 * 57 to run in 8000 ms.
 */
package app.home;

import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.vallarex.ListUpdateTask;
import com.rendara.utils.Utils;
import com.utils.AppMain;

import app.listeners.OnItemFocusChangeListener;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SettingsSelectionCallback implements OnItemFocusChangeListener {
    public final DetailFragment owner;

    public SettingsSelectionCallback(DetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemFocusChange(int menuPos, boolean b) {
        // A row with no stored choice maps to -1. The null check below covers that case and any
        // item that has no bound holder.
        int lastPos = owner.menuIndexes[menuPos] == null ? -1 : owner.menuIndexes[menuPos];
        RecyclerView.ViewHolder shiHolder = (BaseViewHolder) owner.subMenuAdapterView.getRecyclerView().findViewHolderForAdapterPosition(lastPos);
        if (shiHolder != null)
            shiHolder.itemView.setActivated(false);

        if (b) {
            // Cancelling first stops the pending message 57 from firing while the list is
            // replaced. It is sent again at the end with a new 8000 ms delay.
            Utils.removeMsg(owner.handler, 57);
            String dstText = (String) owner.menuAdapterView.getItem(menuPos);
            if (StringUtils.resEquals(R.string.episode, dstText)) {
                List<String> epList = new ArrayList<>();
                // The pre-increment yields labels "1" to N, so N = 3 gives ["1","2","3"], which
                // the click listener turns back into indexes 0 to 2.
                for (int index = 0; index < owner.movieDetail.getPlayUrlNum(); )
                    epList.add(String.valueOf(++index));
                owner.subMenuAdapterView.setList(epList);
                // The click listener compares subtitleUrl with this same resource text to choose
                // its branch.
                owner.subtitleUrl = AppMain.res().getString(R.string.episode);
            } else if (StringUtils.resEquals(R.string.subtitle, dstText)) {
                List<String> subTitleList = Arrays.asList(AppMain.res().getStringArray(R.array.sub_title_arr));
                owner.subMenuAdapterView.setList(subTitleList);
                owner.subtitleUrl = AppMain.res().getString(R.string.subtitle);
            } else if (StringUtils.resEquals(R.string.ratio, dstText)) {
                List<String> ratioList = Arrays.asList(AppMain.res().getStringArray(R.array.resolution_arr));
                owner.subMenuAdapterView.setList(ratioList);
                owner.subtitleUrl = AppMain.res().getString(R.string.ratio);
            } else if (StringUtils.resEquals(R.string.speed, dstText)) {
                List<String> speedList = Arrays.asList(AppMain.res().getStringArray(R.array.speed_arr));
                owner.subMenuAdapterView.setList(speedList);
                owner.subtitleUrl = AppMain.res().getString(R.string.speed);
            } else if (StringUtils.resEquals(R.string.decoder_mode, dstText)) {
                List<String> decodeList = Arrays.asList(AppMain.res().getStringArray(R.array.decode_arr));
                owner.subMenuAdapterView.setList(decodeList);
                owner.subtitleUrl = AppMain.res().getString(R.string.decoder_mode);
            }
            // A title that matches none of the five rows leaves the previous list and subtitleUrl
            // in place. The post makes the task run later on the UI thread, with this callback,
            // the row and kind 6.
            owner.subMenuGrid.post(new ListUpdateTask(this, menuPos, 6));
            Utils.sendMsg(owner.handler, 57, 8000L);
        }
    }
}
