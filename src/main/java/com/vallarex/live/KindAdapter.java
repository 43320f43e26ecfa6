/*
 * Feeds category rows to an MListView. setDatas swaps in a new Kind list and asks the view to
 * redraw, and each row shows that Kind's true name.
 */
package com.vallarex.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.super7.R;
import com.views.MListView;

import java.util.List;

public class KindAdapter extends BaseAdapter{

	private List<Kind> kinds;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			LayoutInflater inflater= LayoutInflater.from(parent.getContext());
			convertView =inflater.inflate(R.layout.kind_item, null);
			viewHolder.firstTextV = (TextView) convertView.findViewById(R.id.kind_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A true c on the parent returns the row unbound, the same as in ChalAdapter.
		if(((MListView) parent).c){
			return convertView;
		}
		Kind kind = kinds.get(position);
		// This shows trueName, not name, so a Kind with only a name set shows an empty row.
		viewHolder.firstTextV.setText(kind.getTrueName());
		return convertView;
	}
	
	@Override
	public int getCount() {
		// The count is 0 until setDatas gives a non-null list, so getView is not asked for rows
		// before then.
		return kinds == null ? 0 : kinds.size();
	}

	@Override
	public Object getItem(int position) {
		return getCount() >= 0 ? kinds.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDatas(List<Kind> kinds) {
		this.kinds = kinds;
		// The new list is used as given, so later changes by the caller show up on the next
		// redraw.
		notifyDataSetChanged();
	}

}
