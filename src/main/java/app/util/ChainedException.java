package app.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * ChainedException, an exception which incorporates another exception
 * which gets printed on demand.
 */
public class ChainedException extends Exception
{
	/**
	 * Cause exception.
	 */
	Throwable cause;
	/**
	 * Marker string.
	 */
	private static String causePrefix;
	static
	{
		final char[] chars = "".toCharArray();
		for(int i = 0, size = chars.length; i < size; i++)
			chars[i] ^= 
				i % 5 == 0 ? 0x3F :
				(i % 5 == 1 ? 0x1F :
				(i % 5 == 2 ? 0x2B :
				(i % 5 == 3 ? 0x16 :
				0x77)));
		causePrefix = new String(chars).intern();
	}

	/**
	 * Constructor.
	 */
	public ChainedException()
	{
		super();
	}

	/**
	 * Constructor.
	 * @param message the exception message.
	 */
	public ChainedException(String message)
	{
		super(message);
	}

	/**
	 * Constructor.
	 * @param message the exception message.
	 * @param cause the enclosed exception.
	 */
	public ChainedException(String message, Throwable cause)
	{
		this(message);
		this.cause = cause;
	}

	/**
	 * Constructor.
	 * @param cause the enclosed exception.
	 */
	public ChainedException(Throwable cause)
	{
		this();
		this.cause = cause;
	}

	/**
	 * Get the cause exception.
	 * @return the cause exception (could be null).
	 */
	public Throwable getCause()
	{
		return this.cause;
	}

	/**
	 * Print the stack traces for this exception and the enclosed
	 * exceptions.
	 */
	public void printStackTrace()
	{
		super.printStackTrace(System.err);
	}
	
	/**
	 * Print the stack traces for this exception and the enclosed
	 * exceptions to a PrintStream.
	 */
	public void printStackTrace(PrintStream s)
	{
		super.printStackTrace(s);
	}
	
	/**
	 * Print the stack traces for this exception and the enclosed
	 * exceptions to a PrintWriter.
	 */
	public void printStackTrace(PrintWriter w)
	{
		super.printStackTrace(w);
	}
}
