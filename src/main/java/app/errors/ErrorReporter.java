package app.errors;

import d5.FatalException;
import d5.PassThroughException;
import d5.WrappedException;

import k5.NullCheckFactory;

/**
 * Simple error reporter.
 */
public final class ErrorReporter
{
	public static void reportError(Throwable throwable)
	{
		// A null throwable is replaced with a generated exception so the handler always gets a
		// non-null value.
		if (throwable == null)
		{
			throwable = NullCheckFactory.createException("onError called with a null Throwable.");
		}
		else if (!(throwable instanceof PassThroughException)
			 && !(throwable instanceof IllegalStateException)
			 && !(throwable instanceof NullPointerException)
			 && !(throwable instanceof IllegalArgumentException)
			 && !(throwable instanceof FatalException))
		{
			// Any other type is wrapped before being passed on.
			throwable = new WrappedException(throwable);
		}
		throwable.printStackTrace();
		Thread currentThread = Thread.currentThread();
		// Passes the error to the current thread's uncaught handler after printing it.
		currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, throwable);
	}
}
