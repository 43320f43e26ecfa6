/*
 * Stores a track's encryption settings. It builds the CryptoData for track output from the scheme,
 * the key id and the encrypted/clear block pattern.
 */
package app.track;

import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.Assertions;

/**
 * 트랙 암호화 정보.
 * - scheme이 cbc1/cbcs이면 모드 2, 그 외(또는 null)이면 모드 1로 CryptoData를 만든다.
 */
public final class EncryptionInfo {
	public final TrackOutput.CryptoData cryptoInfo;
	public final int ivSize;
	public final byte[] constantIv;
	public final String scheme;

	public EncryptionInfo(String scheme, int ivSize, byte[] keyId, int encryptedBlocks, int clearBlocks, byte[] constantIv) {
		// Requires exactly one IV source: a per-sample ivSize with no constantIv, or ivSize 0 with
		// a constantIv. Anything else throws IllegalArgumentException.
		Assertions.checkArgument((ivSize == 0) ^ (constantIv == null));
		this.scheme = scheme;
		this.ivSize = ivSize;
		this.constantIv = constantIv;
		int cencScheme;
		if (scheme == null) {
			cencScheme = 1;
		} else {
			int schemeIndex;
			switch(scheme) {
			case "cbc1":
				schemeIndex = 0;
				break;
			case "cbcs":
				schemeIndex = 1;
				break;
			case "cenc":
				schemeIndex = 2;
				break;
			case "cens":
				schemeIndex = 3;
				break;
			default:
				schemeIndex = -1;
			}

			// Only indices 0 and 1 select mode 2. For example, "cens" gives index 3 and an unknown
			// scheme gives -1, and both lead to mode 1.
			if (schemeIndex != 0 && schemeIndex != 1) {
				cencScheme = 1;
			} else {
				cencScheme = 2;
			}
		}

		cryptoInfo = new TrackOutput.CryptoData(cencScheme, keyId, encryptedBlocks, clearBlocks);
	}
}
