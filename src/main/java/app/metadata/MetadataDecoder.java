package app.metadata;

import com.google.android.exoplayer2.metadata.Metadata;

/**
 * Turns one input buffer into a Metadata object. MetadataRenderer calls it once for each buffer
 * that is not decode-only.
 */
public interface MetadataDecoder {

  /**
   * Decodes the buffer and returns the metadata it contains.
   *
   * @param buffer The buffer to decode.
   * @return The metadata decoded from the buffer.
   */
  Metadata decode(MetadataInputBuffer buffer);

}
