package app.util;

import java.util.Vector;

/**
 * A thread safe queue object.
 */
public class SimpleQueue
{
	/**
	 * Vector used to implement the queue.
	 */
	protected Vector items;
	/**
	 * Queue empty message.
	 */
	private static String emptyMessage;
	static
	{
		final char[] chars = "".toCharArray();
		for(int i = 0, size = chars.length; i < size; i++)
			chars[i] ^= 
				i % 5 == 0 ? 0x23 :
				(i % 5 == 1 ? 0x54 :
				(i % 5 == 2 ? 0x4C :
				(i % 5 == 3 ? 0x37 :
				0x35)));
		emptyMessage = new String(chars).intern();
	}
	
	/**
	 * Constructor.
	 */
	public SimpleQueue()
	{
		items = new Vector();
	}
	
	/**
	 * Get the number of items in the queue.
	 * @return the number of items in the queue.
	 */
	public int size()
	{
		return items.size();
	}
	
	/**
	 * Add an object to the end of the queue.
	 * @param item a new item to be added to the queue.
	 */
	public synchronized void add(Object item)
	{
		items.addElement(item);
	}

	/**
	 * Remove the first object on the queue.
	 * @return the first object in the queue.
	 */
	public synchronized Object removeFirst()
	throws ProcessingException
	{
		if (this.size() <= 0)
			throw new ProcessingException(emptyMessage);			   
		Object item = items.elementAt(0);
		items.removeElementAt(0);
		return item;
	}
	
	/**
	 * Peek at the first object on the queue.
	 * @return the first object in the queue.
	 */
	public synchronized Object peekFirst()
	throws ProcessingException
	{
		if (this.size() <= 0)
			throw new ProcessingException(emptyMessage);			   
		return items.elementAt(0);
	}
}
