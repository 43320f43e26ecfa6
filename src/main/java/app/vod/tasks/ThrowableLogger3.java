/*
 * Like ThrowableLogger, it accepts a Throwable and lets it go without rethrowing.
 */
package app.vod.tasks;

import java.util.Objects;

import io.reactivex.functions.Consumer;

public final class ThrowableLogger3 implements Consumer<Throwable>
{
	@Override
	public void accept(Throwable throwable)
	{
		Objects.toString(throwable);
	}
}
