package app.image.core;

import java.io.IOException;

/**
 * Extending IOException lets callers that catch IOException also receive HTTP failures.
 */
public final class HttpException extends IOException
{
	public HttpException(String message)
	{
		super(message, null);
	}

	public HttpException(String message, int statusCode)
	{
		super(message, null);
	}

	// a second argument of 1 creates the exception without a message
	public HttpException(int statusCode, int unusedConstructorId/*used*/)
	{
		// Any second argument other than 1 gives a message that includes the status code.
		this(unusedConstructorId != 1 ? ("Http request failed with status code: " + statusCode) : null, statusCode);
	}
}
