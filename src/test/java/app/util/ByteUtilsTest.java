/*
 * Checks ByteUtils number conversions, sub-array bounds and compression round trips.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class ByteUtilsTest
{
	@Test
	public void negativeNumbersComeBack()
	{
		// Negative values must survive conversion in both widths.
		assertEquals(-123456789, ByteUtils.bytesToInt(ByteUtils.intToBytes(-123456789)));
		assertEquals(-1234567890123L, ByteUtils.bytesToLong(ByteUtils.longToBytes(-1234567890123L)));
	}

	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void subArrayPastTheEndThrows()
	{
		// The third argument is a length: offset 2 plus length 3 runs past the 4-byte array.
		ByteUtils.subArray(new byte[4], 2, 3);
	}

	@Test
	public void compressThenDecompressGivesInputBack() throws ProcessingException
	{
		byte[] in = "abcabcabcabc 123 abcabc".getBytes();
		assertArrayEquals(in, ByteUtils.decompress(ByteUtils.compress(in)));
	}

	@Test
	public void decompressOfNonGzipThrowsWithCause()
	{
		try
		{
			// Bytes that are not compressed output must raise ProcessingException with an
			// IOException cause.
			ByteUtils.decompress(new byte[] {1, 2, 3, 4, 5});
			fail();
		}
		catch (ProcessingException e)
		{
			assertTrue(e.getCause() instanceof IOException);
		}
	}
}
