/*
 * Wraps a non-null byte array as a Glide Resource. The constructor throws NullPointerException on
 * null. get returns that same array, getSize is its length in bytes, and recycle does nothing.
 */
package app.buffer;

import java.util.Objects;

import com.bumptech.glide.load.engine.Resource;

/**
 * byte[]를 메모리 리소스로 감싸는 래퍼.
 * recycle()에서 할 일은 없다.
 */
public final class ByteArrayResource implements Resource<byte[]> {
	public final byte[] bytes;
	
	public ByteArrayResource(byte[] bytes) {
		this.bytes = (byte[])Objects.requireNonNull(bytes, "Argument must not be null");
	}
	
	@Override
	public final byte[] get() {
		return bytes;
	}
	
	@Override
	public final int getSize() {
		return bytes.length;
	}
	
	@Override
	public final void recycle() {}
	
	@Override
	public final Class<byte[]> getResourceClass() {
		return byte[].class;
	}
}
