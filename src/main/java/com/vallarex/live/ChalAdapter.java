/*
 * Backs a list view of Chal channels. getView builds or reuses a row and writes the channel's id
 * and name into it. The row whose name equals the one last passed to setCurName gets a visible tag
 * image and yellow text, and every other row gets the default colour.
 */
package com.vallarex.live;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.super7.R;
import com.utils.AppMain;
import com.views.MListView;

import java.util.ArrayList;
import java.util.List;

public class ChalAdapter extends BaseAdapter
{
	/**
	 * Shared by all getView calls and emptied with setLength(0) before each row, so one builder
	 * serves every bind.
	 */
	private StringBuilder stringBuilder = new StringBuilder();
	private List<Chal> chals;
	private String name;
	public ChalAdapter(List<Chal> epgs){
		this.chals = epgs;
		// A null list is replaced by an empty one, so getCount returns 0 rather than throwing.
		if(chals==null){
			this.chals = new ArrayList<Chal>();
		}
	}
	@SuppressLint("ResourceAsColor") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			LayoutInflater inflater= LayoutInflater.from(parent.getContext());
			convertView =inflater.inflate(R.layout.epg_item, null);
			viewHolder.firstImgV = (ImageView) convertView.findViewById(R.id.imgPlayTag);
			viewHolder.firstTextV = (TextView) convertView.findViewById(R.id.channelName);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// When the parent MListView's c field is true, the view is returned without binding, and a
		// recycled row keeps its old text. A parent that is not an MListView makes this cast
		// throw.
		if(((MListView) parent).c){
			return convertView;
		}

		Chal epg = chals.get(position);
		stringBuilder.setLength(0);

		// An id of 0 prints as nothing. For example, id 12 and name "News" give "12 News", while
		// id 0 gives " News".
		viewHolder.firstTextV.setText(stringBuilder.append((epg.getId()==0?"":epg.getId())).append(" ").append(epg.getName()));
		// An empty or null current name highlights no row, since only an exact name match counts.
		if(!TextUtils.isEmpty(name) && name.equals(epg.getName())){
			viewHolder.firstImgV.setVisibility(View.VISIBLE);
			viewHolder.firstTextV.setTextColor(AppMain.ctx().getResources().getColor(R.color.yellow));
		}else{
			viewHolder.firstImgV.setVisibility(View.INVISIBLE);
			viewHolder.firstTextV.setTextColor(AppMain.ctx().getResources().getColor(R.color.text_color_epg));
		}
		return convertView;
	}
	@Override
	public int getCount() {
		return chals.size();
	}
	@Override
	public Object getItem(int position) {
		return chals.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setCurName(String name) {
		this.name = name;
	}
	
}
