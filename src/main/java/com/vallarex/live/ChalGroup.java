/*
 * Plain holder for a group of Chal entries with channel and page totals.
 */
package com.vallarex.live;

import java.util.List;

public class ChalGroup {
	public int chalNum;
	public int pageNum;
	public List<Chal> chalGroup;
}
