/*
 * An adapter over a SparseArray of Chal entries that fills a recycled row with each entry's id and
 * name. It tracks a current position and a selected position, each with its Chal object.
 * setCurChalIndex moves both together, setSelChalIndex moves only the selection, and isSameChal
 * compares the two indices. The count stays 0 until setDatas is called, so no row is drawn before
 * data arrives.
 */
package com.vallarex.playback;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.super7.R;

public class ChalAdapter extends BaseAdapter {
    private SparseArray<Chal> chals;
    /**
     * Cached size from the last setDatas call; getCount and getItem's bound check both use it, so
     * later changes to the array are not seen until setDatas runs again.
     */
    private int chalNum;

    private int curChalIndex;
    private int selChalIndex;
    private Chal curChal;
    private Chal selChal;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row inflates the layout and caches its two TextViews in the view tag; a recycled
        // row reads them back from the tag without calling findViewById again.
        ViewHolder holder = null;
        if(null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chalitem, parent, false);
            holder.idTextV = convertView .findViewById(R.id.chalitem_order);
            holder.nameTextV = convertView.findViewById(R.id.chalitem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // SparseArray.get looks up by key, so position lookup only works while the keys run 0 to
        // count-1.
        final Chal entry = chals.get(position);
        holder.idTextV.setText(entry.getId());
        holder.nameTextV.setText(entry.getName());
        return convertView;
    }

    public void setCurChalIndex(int chalIndex) {
        this.curChalIndex = chalIndex;
        this.selChalIndex = chalIndex;
        // getItem returns null at or past the count, so both curChal and selChal can become null
        // here.
        selChal = (Chal) getItem(chalIndex);
        curChal = selChal;
    }

    public void setDatas(SparseArray<Chal> chals) {
        this.chals = chals;
        chalNum = chals == null ? 0 : chals.size();
        notifyDataSetChanged();
    }

    // 当前正选择的台是否是相同的台
    public boolean isSameChal() {
        return selChalIndex == curChalIndex;
    }

    /**
     * Only the selection moves. Example: with the current index 3, setSelChalIndex(5) makes
     * isSameChal false, which EpgAdapter uses to hide its playing marker.
     */
    public void setSelChalIndex(int selChalIndex) {
        this.selChalIndex = selChalIndex;
        selChal = (Chal) getItem(selChalIndex);
    }

    /**
     * Sets the object without touching curChalIndex, so getCurChal can disagree with the stored
     * index; setSelChal below behaves the same way.
     */
    public void setCurChal(Chal curChal) {
        this.curChal = curChal;
    }

    public void setSelChal(Chal selChal) {
        this.selChal = selChal;
    }

    public Chal getSelChal() {
        return selChal;
    }

    public Chal getCurChal() {
        return curChal;
    }

    public int getSelChalIndex() {
        return selChalIndex;
    }

    @Override
    public int getCount() {
        return chalNum;
    }

    @Override
    public Object getItem(int position) {
        if(chals != null && position < chalNum) {
            return chals.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they stay stable only until the data is replaced.
        return position;
    }


    public static class ViewHolder {
        public TextView idTextV;
        public TextView nameTextV;
    }
}
