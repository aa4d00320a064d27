package app.util.digest;

import java.util.zip.CRC32;

/**
 * A 32-bit checksum of all the bytes given to it.
 */
public class Digest
{
	/**
	 * Checksum of the bytes given so far.
	 */
	private CRC32 checksum = new CRC32();

	/**
	 * Add bytes to the checksum.
	 * @param bytes the bytes to be added.
	 */
	public void update(byte[] bytes)
	{
		checksum.update(bytes, 0, bytes.length);
	}

	/**
	 * Get the checksum of all the bytes given.
	 * @return the checksum.
	 */
	public int digest()
	{
		return (int) checksum.getValue();
	}
}
