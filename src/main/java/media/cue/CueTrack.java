/*
 * Presents fixed cues as an ExoPlayer Subtitle, where each cue starts at the matching entry of
 * timesUs. That array must be sorted ascending and as long as cues. The event times are those
 * start times. getNextEventTimeIndex finds the first start strictly after a time, and getCues
 * returns the one cue with the latest start not after it. Every method takes the same path for any
 * type.
 */
package media.cue;

import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.util.Assertions;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import com.google.android.exoplayer2.util.Util;

/**
 * 提供从文本track生成的Cue
 */
@SuppressWarnings("all")
public final class CueTrack implements Subtitle
{
	public final int type;
	public final Cue[] cues;
	public final long[] timesUs;

	/**
	 * @param cues 表现再textTrack中的原始Cue列表
	 * @param cueTimesUs 与每个cue相关的cue start的排序时间（以微为单位）；
	 *     应当具有相同数量的元素list {@code 文本track的原始Cue列表}.
	 */
	public CueTrack(Cue[] cues, long[] cueTimesUs, int t)
	{
		type = t;
		this.cues = cues;
		this.timesUs = cueTimesUs;
	}
	@Override
	public int getEventTimeCount()
	{
		switch(type)
		{
			case 0:{
				return timesUs.length;
			}
			default:
			{
				return timesUs.length;
			}
		}
	}

	@Override
	public long getEventTime(int index)
	{
		switch(type)
		{
			case 0:{
				Assertions.checkArgument(index >= 0);
				Assertions.checkArgument(index < timesUs.length);
				return timesUs[index];
			}
			default:
			{
				Assertions.checkArgument(index >= 0);
				Assertions.checkArgument(index < timesUs.length);
				return timesUs[index];
			}
		}
	}

	@Override
	public int getNextEventTimeIndex(long timeUs)
	{
		switch(type)
		{
			case 0:{
				// With times {0,1000,2000}, a time of 1000 gives index 2, and 2500 gives 3, which
				// equals the length and is returned as -1.
				int index = Util.binarySearchCeil(timesUs, timeUs, false, false);
				return index < timesUs.length ? index : -1;
			}
			default:
			{
				int index = Util.binarySearchCeil(timesUs, timeUs, false, false);
				return index < timesUs.length ? index : -1;
			}
		}
	}

	@Override
	public List getCues(long timeUs)
	{
		switch(type)
		{
			case 0:{
				// With times {0,1000,2000}, 1000 picks cue 1, and -5 gives -1 and an empty list. A
				// null cue also yields an empty list.
				int index = Util.binarySearchFloor(timesUs, timeUs, true, false);
				return index == -1 || cues[index] == null
						? Collections.emptyList() : Collections.singletonList(cues[index]);
			}
			default:
			{
				int index = Util.binarySearchFloor(timesUs, timeUs, true, false);
				return index == -1 || cues[index] == null
					   ? Collections.emptyList() : Collections.singletonList(cues[index]);
			}
		}
	}
}
