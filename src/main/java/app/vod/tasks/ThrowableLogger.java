package app.vod.tasks;

import java.util.Objects;

import callbacks.ValueConsumer;

/**
 * 忽略异常的空回调
 */
public final class ThrowableLogger implements ValueConsumer<Throwable>
{
	/**
	 * This only turns the throwable, which may be null, into a string and drops the result.
	 */
	@Override
	public void accept(Throwable throwable) { Objects.toString(throwable);}
}
