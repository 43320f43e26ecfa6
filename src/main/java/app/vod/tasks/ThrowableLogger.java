/*
 * Error callback that takes a Throwable and stops it there without rethrowing.
 */
package app.vod.tasks;

import java.util.Objects;

import io.reactivex.functions.Consumer;

/**
 * 忽略异常的空回调
 */
public final class ThrowableLogger implements Consumer<Throwable>
{
	@Override
	public void accept(Throwable throwable) { Objects.toString(throwable);}
}
