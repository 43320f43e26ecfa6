/*
 * DecoderInputBuffer subclass adding one public timeUs field.
 */
package app.metadata;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

public final class MetadataInputBuffer extends DecoderInputBuffer {

  public long timeUs;

  public MetadataInputBuffer() {
    super(1);
  }

}
