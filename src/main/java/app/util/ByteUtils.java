package app.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Collection of static helper methods dealing with byte data.
 */
public class ByteUtils
{
	/**
	 * Out of bounds message.
	 */
	private static String boundsMessage;
	static
	{
		final char[] chars = "".toCharArray();
		for(int i = 0, size = chars.length; i < size; i++)
			chars[i] ^= 
				i % 5 == 0 ? 0x27 :
				(i % 5 == 1 ? 0x15 :
				(i % 5 == 2 ? 0x1B :
				(i % 5 == 3 ? 0x1A :
				0x06)));
		boundsMessage = new String(chars).intern();
	}

	/**
	 * Convert an integer into four bytes.
	 * @param n the integer to be converted.
	 * @return four bytes representing the supplied integer.
	 */
	public static byte[] intToBytes(int n)
	{
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++ )
			b[i] = (byte) (((n >> (i * 8)) & 0xFF));
		return b;
	}

	/**
	 * Convert up to four bytes into an integer.
	 * @param b an array containing no more than four bytes to be converted.
	 * @return the integer represented by the supplied bytes.
	 */
	public static int bytesToInt(byte[] b)
	{
		int n = 0;
		if (b == null)
			b = new byte[0];
		int count = 4;
		if (b.length < 4)
			count = b.length;
		for (int i = 0; i < count; i++ )
			n += (b[i] & 0xFF) << (i * 8);
		return n;
	}
	
	/**
	 * Convert a long into eight bytes.
	 * @param n the long to be converted.
	 * @return eight bytes representing the supplied long.
	 */
	public static byte[] longToBytes(long n)
	{
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++ )
			b[i] = (byte) (((n >> (i * 8)) & 0xFF));
		return b;
	}

	/**
	 * Convert up to eight bytes into a long.
	 * @param b an array containing no more than eight bytes to be
	 * converted.
	 * @return the long represented by the supplied bytes.
	 */
	public static long bytesToLong(byte[] b)
	{
		long n = 0;
		if (b == null)
			b = new byte[0];
		int count = 8;
		if (b.length < 8)
			count = b.length;
		for (int i = 0; i < count; i++ )
			n += (long)(b[i] & 0xFF) << (i * 8);
		return n;
	}

	/**
	 * Convert a byte into an unsigned integer.
	 * @param b the byte to be converted.
	 * @return an unsigned integer.
	 */
	public static int unsignedByte(byte b)
	{
		int n = b;
		if (b < 0)
			n += 0x100;
		return n;
	}

	/**
	 * Test two byte arrays for equality.
	 * @param a the first array to be tested.
	 * @param b the second array to be tested.
	 * @return true if the arrays are of equal length and the bytes
	 * are equal at each index; false otherwise.
	 */
	public static boolean bytesEqual(byte[] a, byte[] b)
	{
		if (a == null && b == null)
			return true;
		else if (a == null || b == null)
			return false;
		if (a.length != b.length)
			return false;
		boolean same = true;
		for (int i = 0; i < a.length && same; i++)
			if (a[i] != b[i])
				same = false;
		return same;
	}

	/**
	 * Concatenate two bytes arrays.
	 * @param a the first array to be concatenated.
     * @param b the second array to be concatenated.
	 * @return the concatenated array.
	 */
	public static byte[] concat(byte[] a, byte[] b)
	{
		byte[] bytes = null;
		if (a == null || a.length == 0)
			bytes = b;
		else if (b == null || b.length == 0)
			bytes = a;
		else
		{
			bytes = new byte[a.length + b.length];
			System.arraycopy(a, 0, bytes, 0, a.length);
			System.arraycopy(b, 0, bytes, a.length, b.length);
		}
		return bytes;
	}

	/**
	 * Get a sub-array of a byte array.
	 * @param in the original array.
	 * @param beginIndex the index of first element in <code>in</code> of
	 * sub-array.
	 * @param length the number of elements within the sub-array.
	 */
	public static byte[] subArray(byte[] in, int beginIndex, int length)
	throws ArrayIndexOutOfBoundsException
	{
		if (beginIndex + length > in.length || length < 0)
			throw new ArrayIndexOutOfBoundsException(boundsMessage);
		byte[] out = new byte[length];
		System.arraycopy(in, beginIndex, out, 0, out.length);
		return out;
	}

	/**
	 * Read the entire contents of an InputStream.
	 * @param in the input stream to be read.
	 * @return a byte array containing the contents.
	 */
	public static byte[] readAll(InputStream in)
	throws IOException
	{
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
		byte[] buffer = new byte[128];
		int size = 0;
		while (in.available() >= 0 && size >= 0)
		{
			size = in.read(buffer, 0, buffer.length);
			if (size < 1)
				continue;
			bytesOut.write(buffer, 0, size);
		}
		return bytesOut.toByteArray();
	}

	/**
	 * Compress a byte array.
	 * @param in a byte array.
	 * @return a compressed byte array.
	 */
	public static byte[] compress(byte[] in)
	throws ProcessingException
	{
		try
		{
			ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
			GZIPOutputStream out = new GZIPOutputStream(bytesOut);
			out.write(in, 0, in.length);
			out.finish();
			out.close();
			bytesOut.close();
			return bytesOut.toByteArray();
		}
		catch (IOException u)
		{
			throw new ProcessingException(u);
		}
	}
	
	/**
	 * Decompress a byte array.
	 * @param in a compressed byte array.
	 * @return a byte array.
	 */
	public static byte[] decompress(byte[] in)
	throws ProcessingException
	{
		try
		{
			ByteArrayInputStream bytesIn = new ByteArrayInputStream(in);
			GZIPInputStream gzipIn = new GZIPInputStream(bytesIn);
			try
			{
				return readAll(new BufferedInputStream(gzipIn));
			}
			finally
			{
				gzipIn.close();
				bytesIn.close();
			}
		}
		catch (IOException u)
		{
			throw new ProcessingException(u);
		}
	}
}
