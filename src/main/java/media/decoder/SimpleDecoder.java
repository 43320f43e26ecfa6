/*
 * Drives a subtitle decoder from fixed pools of ten input buffers and two output buffers, with
 * subclasses doing the decoding. Callers take an input with dequeueInputBuffer, fill it, and hand
 * it back with queueInputBuffer, one buffer at a time. Queued inputs wait in a priority queue
 * ordered by time. dequeueOutputBuffer decodes queued inputs whose time is at or before the
 * position from setPositionUs and returns a filled output, which goes back to the pool through
 * OutputBuffer.release.
 */
package media.decoder;

import java.util.LinkedList;
import java.util.PriorityQueue;

import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleInputBuffer;
import com.google.android.exoplayer2.text.SubtitleOutputBuffer;
import com.google.android.exoplayer2.util.Assertions;

public abstract class SimpleDecoder implements SubtitleDecoder {
  public final LinkedList<InputBuffer> availableInputBuffers;
  public final LinkedList<SubtitleOutputBuffer> availableOutputBuffers;
  public final PriorityQueue<InputBuffer> queuedInputBuffers;
  /**
   * The buffer handed out by dequeueInputBuffer and not yet queued back; at most one exists at a
   * time.
   */
  public InputBuffer pendingInput;
  public long startTimeUs;
  /**
   * Grows by one for each queued buffer, so buffers with equal timestamps keep their queueing
   * order; flush resets it to 0.
   */
  public long queueCounter;

  public SimpleDecoder() {
    availableInputBuffers = new LinkedList<>();
    for (int i = 0; i < 10; i++) {
      availableInputBuffers.add(new InputBuffer());
    }
    availableOutputBuffers = new LinkedList<>();
    for (int i = 0; i < 2; i++) {
      availableOutputBuffers.add(new OutputBuffer());
    }
    queuedInputBuffers = new PriorityQueue<>();
  }

  /**
   * Called with each ready input in time order. hasPendingOutput and getFormat are called right
   * after it to build the output.
   */
  public abstract void decodeInputBuffer(
      SubtitleInputBuffer inputBuffer);

  public abstract boolean hasPendingOutput();

  public abstract Subtitle getFormat();

  /**
   * Discards all queued and pending input buffers.
   * Output buffers that have already been dequeued are not touched.
   */
  @Override
  public void flush() {
    queueCounter = 0;
    startTimeUs = 0;
    while (!queuedInputBuffers.isEmpty()) {
      releaseInputBuffer(queuedInputBuffers.poll());
    }
    if (pendingInput != null) {
      releaseInputBuffer(pendingInput);
      pendingInput = null;
    }
  }

  public final void releaseInputBuffer(InputBuffer inputBuffer) {
    inputBuffer.clear();
    availableInputBuffers.add(inputBuffer);
  }

  @Override
  public void release() {
    // Do nothing.
  }

  @Override
  public final SubtitleInputBuffer dequeueInputBuffer() {
    // A second dequeue before the pending buffer is queued fails this check.
    Assertions.checkState(pendingInput == null);
    // Returns null while all ten inputs are queued or pending, until outputs drain them or flush
    // runs.
    if (availableInputBuffers.isEmpty()) {
      return null;
    }
    pendingInput = availableInputBuffers.pollFirst();
    return pendingInput;
  }

  @Override
  public final void queueInputBuffer(SubtitleInputBuffer i) {
    SubtitleInputBuffer inputBuffer = (SubtitleInputBuffer) i;
    Assertions.checkArgument(inputBuffer == pendingInput);
    // Decode-only input goes back to the pool at once and is never decoded.
    if (inputBuffer.isDecodeOnly()) {
      releaseInputBuffer(pendingInput);
    } else {
      InputBuffer b = pendingInput;
      // For example, three buffers queued with equal timeUs get indexes 0, 1 and 2 and leave the
      // queue in that order.
      b.queueIndex = queueCounter++;
      queuedInputBuffers.add(b);
    }
    pendingInput = null;
  }

  @Override
  public final SubtitleOutputBuffer dequeueOutputBuffer() {
    // While the caller holds both output buffers, nothing is decoded and null is returned.
    if (!availableOutputBuffers.isEmpty()) {
      // Only input at or before the start time is processed; later buffers stay queued until
      // setPositionUs advances.
      while (!queuedInputBuffers.isEmpty()
          && queuedInputBuffers.peek().timeUs <= startTimeUs) {
        InputBuffer inputBuffer = queuedInputBuffers.poll();
        // Flag 4 is passed on to an output buffer without decoding.
        if (inputBuffer.isEndOfStream()) {
          SubtitleOutputBuffer outputBuffer = availableOutputBuffers.pollFirst();
          outputBuffer.addFlag(4);
          releaseInputBuffer(inputBuffer);
          return outputBuffer;
        }
        decodeInputBuffer(inputBuffer);
        if (hasPendingOutput()) {
          Subtitle format = getFormat();
          if (!inputBuffer.isDecodeOnly()) {
            SubtitleOutputBuffer outputBuffer = availableOutputBuffers.pollFirst();
            outputBuffer.setContent(inputBuffer.timeUs, format, inputBuffer.timeUs);
            releaseInputBuffer(inputBuffer);
            return outputBuffer;
          }
        }
        // An input that produced no output is released, and the loop tries the next ready one.
        releaseInputBuffer(inputBuffer);
      }
    }

    return null;
  }

  @Override
  public final void setPositionUs(long startTimeUs) {
    this.startTimeUs = startTimeUs;
  }

  public static final class InputBuffer extends SubtitleInputBuffer implements
      Comparable<InputBuffer> {

    /**
     * The queue index can be thought of as a secondary timestamp.
     * It provides a unique value associated with the position of the buffer within the queued
     * sequence of buffers, and allows for deterministically ordered prioritization of buffers if
     * their primary timestamps are equal.
     */
    public long queueIndex;

    public InputBuffer() {
    }

    @Override
    public int compareTo(InputBuffer other) {
      // An end-of-stream buffer sorts after every other buffer, whatever its time.
      if (isEndOfStream() != other.isEndOfStream()) {
        return isEndOfStream() ? 1 : -1;
      }
      long delta = timeUs - other.timeUs;
      if (delta == 0) {
        delta = queueIndex - other.queueIndex;
        if (delta == 0) {
          return 0;
        }
      }
      // The long difference is reduced to plus or minus one, so it needs no narrowing to int.
      return delta > 0 ? 1 : -1;
    }

  }

  /**
   * An inner class rather than a static one, so release can return the buffer to this decoder's
   * output pool after clearing it.
   */
  public final class OutputBuffer extends SubtitleOutputBuffer {
    @Override
    public final void release() {
      clear();
      availableOutputBuffers.add(this);
    }
  }
}
