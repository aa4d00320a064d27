/*
 * Printing a ChainedException to a PrintWriter must also print the wrapped cause's class and
 * message.
 */
package app.util;

import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

public class ChainedExceptionTest
{
	@Test
	public void printStackTraceToWriterPrintsTheCause()
	{
		StringWriter text = new StringWriter();
		new ChainedException(new IllegalStateException("inner cause"))
			.printStackTrace(new PrintWriter(text, true));
		assertTrue(text.toString().contains("IllegalStateException: inner cause"));
	}
}
