package app.metadata;

import com.google.android.exoplayer2.metadata.Metadata;

/**
 * Receives metadata once playback reaches its presentation time. This runs on the output looper if
 * one was given, otherwise on the rendering thread.
 */
public interface MetadataOutput {

  /**
   * Called each time there is a metadata associated with current position.
   *
   * @param metadata The metadata to be processed.
   */
  void onMetadata(Metadata metadata);

}
