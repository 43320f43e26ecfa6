/*
 * Reports an error by printing its stack trace and passing it to the current thread's
 * uncaught-exception handler, first wrapping it unless it is one of a few RxJava or common runtime
 * types.
 */
package app.errors;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;

/**
 * Simple error reporter.
 */
public final class ErrorReporter
{
	public static void reportError(Throwable throwable)
	{
		if (throwable == null)
		{
			throwable = new NullPointerException("onError called with a null Throwable.");
		}
		else if (!(throwable instanceof OnErrorNotImplementedException)
			 && !(throwable instanceof IllegalStateException)
			 && !(throwable instanceof NullPointerException)
			 && !(throwable instanceof IllegalArgumentException)
			 && !(throwable instanceof CompositeException))
		{
			// Any other type is wrapped in UndeliverableException, so the handler receives the
			// original as its cause.
			throwable = new UndeliverableException(throwable);
		}
		throwable.printStackTrace();
		Thread currentThread = Thread.currentThread();
		currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, throwable);
	}
}
