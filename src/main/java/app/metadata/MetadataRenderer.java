/*
 * Reads metadata samples from the renderer's stream and decodes each with a decoder made by the
 * default factory for the stream's first format. Up to five results are held in a ring buffer with
 * their times. Each render call reads at most one sample while there is room, and hands over at
 * most one queued item, oldest first, once the playback position reaches its time. Delivery goes
 * through a Handler on the given looper when one was given, otherwise straight to the output.
 */
package app.metadata;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataDecoder;
import com.google.android.exoplayer2.metadata.MetadataDecoderFactory;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;

import java.util.Arrays;

public final class MetadataRenderer extends BaseRenderer implements Handler.Callback {
  private static final int MSG_INVOKE_RENDERER = 0;

  /**
   * Capacity of the ring; when it is full, render stops reading until an item has been delivered.
   */
  private static final int MAX_PENDING_METADATA_COUNT = 5;

  public final FormatHolder formatHolder; //input format Holder
  public final MetadataDecoderFactory decoderFactory;
  public final MetadataOutput output;
  public final Handler outputHandler;

  public final MetadataInputBuffer inputBuffer;
  public final Metadata[] pendingMetadata;
  public final long[] pendingTimesUs;

  /**
   * Slot of the oldest queued item; the next free slot is (readIndex + pendingCount) % 5.
   */
  public int readIndex;
  public int pendingCount;
  public MetadataDecoder decoder;
  public boolean inputEnded;

  public MetadataRenderer(MetadataOutput output, Looper outputLooper) {
    super(4);
    this.output = output;
    this.outputHandler = outputLooper == null ? null
        : new Handler(outputLooper, this);
    this.decoderFactory = MetadataDecoderFactory.DEFAULT;
    formatHolder = new FormatHolder();
    inputBuffer = new MetadataInputBuffer();
    pendingMetadata = new Metadata[MAX_PENDING_METADATA_COUNT];
    pendingTimesUs = new long[MAX_PENDING_METADATA_COUNT];
  }

  @Override
  public final String getName() {
    return "MetadataRenderer";
  }

  @Override
  public final int supportsFormat(Format format) {
    if (decoderFactory.supportsFormat(format)) {
      return format.drmInitData == null
          ? 4 : 2;
    } else {
      return 0;
    }
  }

  @Override
  public final boolean isReady() {
    return true;
  }

  @Override
  public final boolean isEnded() {
    return inputEnded;
  }

  @Override
  public final void onStreamChanged(Format[] formats, long startPositionUs, long offsetUs) {
    // A new decoder is made for each stream, from its first format only.
    decoder = decoderFactory.createDecoder(formats[0]);
  }

  @Override
  public final void onPositionReset(long positionUs, boolean joining) {
    Arrays.fill(pendingMetadata, null);
    readIndex = 0;
    pendingCount = 0;
    inputEnded = false;
  }

  /**
   * Unlike onPositionReset, this leaves inputEnded as it is and drops the decoder.
   */
  @Override
  public final void onDisabled() {
    Arrays.fill(pendingMetadata, null);
    readIndex = 0;
    pendingCount = 0;
    decoder = null;
  }

  @Override
  public final boolean handleMessage(Message msg) {
    switch (msg.what) {
      case MSG_INVOKE_RENDERER:
        output.onMetadata((Metadata) msg.obj);
        return true;
      default:
        throw new IllegalStateException();
    }
  }

  @Override
  public final void render(long positionUs, long elapsedRealtimeUs) {
    if (!inputEnded && pendingCount < MAX_PENDING_METADATA_COUNT) {
      inputBuffer.clear();
      int result = readSource(formatHolder, inputBuffer, 0);
      // -4: a buffer was read
      if (result == -4) {
        // flag 4 marks the end of the stream
        if (inputBuffer.isEndOfStream()) {
          inputEnded = true;
        } else if (!inputBuffer.isDecodeOnly()) {
          // This is set before flip so the decoder sees it. The queue itself is keyed by
          // timeUs.
          inputBuffer.subsampleOffsetUs = formatHolder.format.subsampleOffsetUs;
          inputBuffer.flip();
          // With readIndex 3 and pendingCount 4, the new item goes to slot 2.
          int index = (readIndex + pendingCount) % MAX_PENDING_METADATA_COUNT;
          pendingMetadata[index] = decoder.decode(inputBuffer);
          pendingTimesUs[index] = inputBuffer.timeUs;
          pendingCount++;
        }
      }
    }

    if (pendingCount > 0 && pendingTimesUs[readIndex] <= positionUs) {
      Metadata metadata = pendingMetadata[readIndex];
      if (outputHandler != null) {
        outputHandler.obtainMessage(MSG_INVOKE_RENDERER, metadata).sendToTarget();
      } else {
        output.onMetadata(metadata);
      }
      // Clearing the slot drops the reference, and readIndex wraps from 4 back to 0.
      pendingMetadata[readIndex] = null;
      readIndex = (readIndex + 1) % MAX_PENDING_METADATA_COUNT;
      pendingCount--;
    }
  }

}
