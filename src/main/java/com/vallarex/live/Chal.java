/*
 * Plain holder of a live channel's id, name and URL, with name-based equality so that a list
 * search can find a channel from a probe that carries only a name.
 */
package com.vallarex.live;

import android.text.TextUtils;

/**
 * One live channel: its number, name and play url.
 */
public class Chal
{
	/**
	 * 0 until setId is called.
	 */
	private int id;
	private String name;
	private String url;

	@Override
	public boolean equals(Object o) {
		// Two channels are equal when both have the same non-empty name, as the voice lookup probes
		// with a name only; otherwise identity decides.
		if(o!=null && o.getClass()==Chal.class){
			Chal chal = (Chal)o;
			if(!TextUtils.isEmpty(name) && name.equals(chal.getName())){
				return true;
			}
		}
		return super.equals(o);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
