/*
 * SimpleQueue is first in, first out, and peekFirst leaves the head in place. On an empty queue
 * both removeFirst and peekFirst throw ProcessingException instead of returning null.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SimpleQueueTest
{
	@Test
	public void firstInFirstOut() throws ProcessingException
	{
		SimpleQueue queue = new SimpleQueue();
		queue.add("a");
		queue.add("b");
		assertEquals("a", queue.peekFirst());
		assertEquals("a", queue.removeFirst());
		assertEquals("b", queue.removeFirst());
	}

	@Test
	public void emptyQueueThrows()
	{
		SimpleQueue queue = new SimpleQueue();
		try
		{
			queue.removeFirst();
			fail();
		}
		catch (ProcessingException e)
		{
		}
		try
		{
			queue.peekFirst();
			fail();
		}
		catch (ProcessingException e)
		{
		}
	}
}
