/*
 * Rewinder for ByteBuffer data. rewindAndGet resets the buffer to position 0 and returns the same
 * object on every call, and cleanup has nothing to release. The nested factory builds one rewinder
 * per ByteBuffer model.
 */
package app.buffer;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * ByteBuffer용 DataRewinder.
 * 반환 전 position을 0으로 되돌린다.
 */
public final class ByteBufferFetcher implements DataRewinder {
   public final ByteBuffer buffer;

   public ByteBufferFetcher(ByteBuffer buffer) {
      this.buffer = buffer;
   }

   @Override
   public final Object rewindAndGet() {
      ((Buffer) buffer).position(0);
      return buffer;
   }

   @Override
   public final void cleanup() {
   }

   public static final class ByteBufferFactory implements DataRewinder.Factory {
      @Override
      public final DataRewinder build(Object modelObj) {
         ByteBuffer buffer = (ByteBuffer)modelObj;
         // model -> ByteBuffer rewinder 생성
         return new ByteBufferFetcher(buffer);
      }

      @Override
      public final Class<ByteBuffer> getDataClass() {
         return ByteBuffer.class;
      }
   }
}
