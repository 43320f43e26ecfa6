/*
 * Describes one media track: its type, index, timing in microseconds, format, adaptation set id,
 * per-sample size and timestamp arrays, and optional encryption entries looked up by index. The
 * fields are final, but the arrays are stored as passed.
 */
package app.track;

import com.google.android.exoplayer2.Format;

/**
 * 트랙 정보 모델.
 */
public final class MediaTrack {
	public final int adaptationSetId;
	public final EncryptionInfo[] encryptionInfos;
	public final Format format;
	
	public final long[] sampleSizes;
	public final long[] sampleTimestamps;
	
	public final int sampleCount;
	public final long startTimeUs;
	public final int trackIndex;
	public final int trackType;
	public final long durationUs;

	/**
	 * The constructor checks nothing, so sampleCount is never compared with the lengths of the two
	 * sample arrays.
	 */
	public MediaTrack(int trackType, int trackIndex, long durationUs, long startTimeUs, Format format,
		int adaptationSetId, EncryptionInfo[] encryptionInfos, int sampleCount, long[] sampleTimestamps,
		long[] sampleSizes) {
		this.trackType = trackType;
		this.trackIndex = trackIndex;
		this.durationUs = durationUs;
		this.startTimeUs = startTimeUs;
		this.format = format;
		this.adaptationSetId = adaptationSetId;
		this.encryptionInfos = encryptionInfos;
		this.sampleCount = sampleCount;
		this.sampleTimestamps = sampleTimestamps;
		this.sampleSizes = sampleSizes;
	}

	// 인덱스별 암호화 정보 조회 (배열이 없으면 null)
	public final EncryptionInfo getEncryptionInfo(int sequenceNumber) {
		EncryptionInfo[] encrption = encryptionInfos;
		// The index is not range-checked, so a value outside the array throws
		// ArrayIndexOutOfBoundsException.
		return encrption == null ? null : encrption[sequenceNumber];
	}
}
