/*
 * A list adapter for programme-guide entries: each row shows "start-end title" with an icon. The
 * row whose entry is curEpg gets the playing icon and an extra note, but only while the attached
 * ChalAdapter reports that the selected channel is the current one. attachChalAdapter therefore
 * links the two lists. next and prev return the neighbours of curEpgIndex, clamped to the list
 * ends, without moving the index. setDatas refreshes the list.
 */
package com.vallarex.playback;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.super7.R;
import com.utils.AppMain;

public class EpgAdapter extends BaseAdapter {
    private SparseArray<EpgObj> epgList;
    private int epgNum;

    private int curEpgIndex;
    private int selEpgIndex;
    private LayoutInflater layoutInflater;

    private EpgObj curEpg;
    private ChalAdapter chalAdapter;
    /**
     * One buffer is reused for every row and emptied with setLength(0) before each row is built.
     */
    private StringBuilder stringBuilder;

    public EpgAdapter() {
        layoutInflater = LayoutInflater.from(AppMain.ctx());
        stringBuilder = new StringBuilder();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(null == convertView) {
            // Inflating with a null root means the layout_* attributes on the item layout's root
            // view are not applied.
            convertView = layoutInflater.inflate(R.layout.epgitem, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.epgitem);
            holder.iv = (ImageView) convertView.findViewById(R.id.epgImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final EpgObj epg = epgList.get(position);
        stringBuilder.setLength(0);
        // Example: play time "08:00", end time "09:00" and title "News" give "08:00-09:00 News".
        stringBuilder.append(epg.getShowPlayTime()).append("-").append(epg.getShowEndTime()).append(" ").append(epg.getTitle());

        boolean processed = false;
        // 当前台正在播放的节目
        if(null != chalAdapter && chalAdapter.isSameChal() && null != curEpg && curEpg.equals(epg)) {
            holder.iv.setImageResource(R.drawable.onplay);
            stringBuilder.append("(再次点击全屏)");
            holder.title.setText(stringBuilder);
            processed = true;
        }
        // Every other row gets the default icon. This includes the playing entry while another
        // channel is selected, and it overwrites any playing icon left on a recycled view.
        if(!processed) {
            holder.title.setText(stringBuilder);
            holder.iv.setImageResource(R.drawable.huikan);
        }
        return convertView;
    }

    public EpgObj next() {
        // Clamped to the last entry. Example: with 5 entries and curEpgIndex 4, index 5 becomes 4,
        // so next returns the current entry itself. With an empty list the index becomes -1, and
        // SparseArray.get returns null for that missing key.
        int index = curEpgIndex + 1;
        if(index >= epgNum) {
            index = epgNum - 1;
        }
        return epgList == null ? null : epgList.get(index);
    }

    public EpgObj prev() {
        // With curEpgIndex 0, index -1 is clamped to 0, so prev returns the first entry itself
        // rather than null.
        int index = curEpgIndex - 1;
        if(index < 0) {
            index = 0;
        }
        return epgList == null ? null : epgList.get(index);
    }

    public void setDatas(SparseArray<EpgObj> epgList) {
        this.epgList = epgList;
        epgNum = epgList == null ? 0 : epgList.size();
        notifyDataSetChanged();
    }

    public void attachChalAdapter(ChalAdapter chalAdapter){
        this.chalAdapter = chalAdapter;
    }

    public void setCurEpg(EpgObj epg) {
        curEpg = epg;
    }

    public void setSelEpgIndex(int index) {
        this.selEpgIndex = index;
    }

    public int getSelEpgIndex() {
        return selEpgIndex;
    }

    public EpgObj getCurEpg() {
        return curEpg;
    }

    public int getCurEpgIndex() {
        return curEpgIndex;
    }

    public void setCurEpgIndex(int curEpgIndex) {
        this.curEpgIndex = curEpgIndex;
    }

    @Override
    public int getCount() {
        return epgNum;
    }

    @Override
    public Object getItem(int position) {
        if(epgList != null && position < epgNum) {
            return epgList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public static class ViewHolder {
        public TextView title;
        public ImageView iv;
    }
}
