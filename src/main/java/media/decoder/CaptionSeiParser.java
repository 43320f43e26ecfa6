/*
 * Walks the SEI messages in a byte buffer. Caption bytes from the registered user-data messages it
 * accepts are copied to every given TrackOutput as one sample at the given time. For each message
 * it reads a type and a size, checks the payload, and then moves the read position to the
 * message's end, whatever was consumed.
 */
package media.decoder;

import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

public final class CaptionSeiParser {
  public static final int captionIdentifier = Util.getIntegerCodeForString("GA94");
  public static final int alternateIdentifier = Util.getIntegerCodeForString("DTG1");

  public static void readSeiPayloads(long presentationTimeUs, ParsableByteArray data,
      TrackOutput[] captionOutputs) {
    // A single remaining byte cannot hold both a type and a size, so it is not parsed.
    while (data.bytesLeft() > 1) {
      int payloadType = 0;
      int b;
      // Each 0xFF byte adds 255 and the reading goes on. For example, bytes FF FF 02 give 255 +
      // 255 + 2 = 512.
      do {
        if (data.bytesLeft() == 0) {
          payloadType = -1;
          break;
        }
        b = data.readUnsignedByte();
        payloadType += b;
      } while (b == 0xFF);
      int payloadSize = 0;
      do {
        if (data.bytesLeft() == 0) {
          payloadSize = -1;
          break;
        }
        b = data.readUnsignedByte();
        payloadSize += b;
      } while (b == 0xFF);

      int position = data.getPosition();
      int seiEndPosition = position + payloadSize;
      if (payloadSize == -1 || payloadSize > data.limit() - position) {
        // Unknown size (-1) or a size beyond the remaining data: skip to the end.
        seiEndPosition = data.limit();
      } else if (payloadType == 4 && payloadSize >= 8) {
        // Requiring at least 8 bytes keeps the header fields read below inside this message.
        int countryCode = data.readUnsignedByte();
        int providerCode = data.readUnsignedShort();
        int userIdentifier = 0;
        // Only provider 0x31 carries a four-byte identifier, which must then equal
        // captionIdentifier or alternateIdentifier. Provider 0x2F instead has one extra byte after
        // the type code.
        if (providerCode == 0x31) {
          userIdentifier = data.readInt();
        }
        int userDataTypeCode = data.readUnsignedByte();
        if (providerCode == 0x2F) {
          data.skipBytes(1);
        }

        boolean messageIsSupportedCaptions =
                countryCode == 0xB5
                        && (providerCode == 0x31 || providerCode == 0x2F)
                        && userDataTypeCode == 3;
        if (providerCode == 0x31) {
          messageIsSupportedCaptions &=
                  userIdentifier == captionIdentifier || userIdentifier == alternateIdentifier;
        }
        if (messageIsSupportedCaptions) {
          // cc_count (low 5 bits) gets multiplied by 3 bytes each
          int ninthByte = data.readUnsignedByte();
          // For example, a byte of 0x43 keeps 3 in its low bits and gives 9 caption bytes.
          int ccCount = (ninthByte & 0x1F) * 3;
          data.skipBytes(1);
          int sampleStartPosition = data.getPosition();
          for (TrackOutput captionOutput : captionOutputs) {
            // sampleData advances the buffer, so the position is reset for each output and every
            // track gets the same bytes.
            data.setPosition(sampleStartPosition);
            captionOutput.sampleData(data, ccCount);
            captionOutput.sampleMetadata(presentationTimeUs, 1, ccCount,
                0, null);
          }
        }
      }
      data.setPosition(seiEndPosition);
    }
  }
}
