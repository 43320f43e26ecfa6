/*
 * Data bean for a category. It holds a name, a true name, a list mode, and channel and page
 * totals, and two Kinds with the same non-empty name count as equal.
 */
package com.vallarex.live;

import android.text.TextUtils;

public class Kind 
{
	private String name;

	private int listMod;
	
	/**
	 * 频道总数
	 */
	private int chalNum;
	/**
	 * 页码总数
	 */
	private int pageNum;

	/**
	 * 真实名字
	 */
	private String trueName;
	@Override
	public boolean equals(Object o) {
		
		// Two Kinds are equal when both names are non-empty and identical. Otherwise this falls
		// back to identity, so two Kinds with null names are equal only if they are the same
		// object.
		if(o!=null && o.getClass()==Kind.class){
			Kind kind = (Kind)o;
			if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(kind.getName())){
				if(kind.getName().equals(name)){
					return true;
				}
			}
		}
		return super.equals(o);
	}

	public Kind() {
		super();
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public int getChalNum() {
		return chalNum;
	}

	public int getListMod() {
		return listMod;
	}

	public String getName() {
		return name;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setChalNum(int chalNum) {
		this.chalNum = chalNum;
	}

	public void setListMod(int listMod) {
		this.listMod = listMod;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

}
