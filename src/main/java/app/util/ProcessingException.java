package app.util;

/**
 * ProcessingException, thrown when data cannot be processed.
 */
public class ProcessingException extends ChainedException
{
	/**
	 * Constructor.
	 * @param message the exception message.
	 */
	public ProcessingException(String message)
	{
		super(message);
	}

	/**
	 * Constructor.
	 * @param cause the enclosed exception.
	 */
	public ProcessingException(Throwable cause)
	{
		super(cause);
	}
}
