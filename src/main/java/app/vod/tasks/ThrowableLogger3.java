package app.vod.tasks;

import java.util.Objects;

import callbacks.ValueConsumer;

public final class ThrowableLogger3 implements ValueConsumer<Throwable>
{
	@Override
	public void accept(Throwable throwable)
	{
		// This accepts null, and nothing is logged or rethrown.
		Objects.toString(throwable);
	}
}
