package app.util;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Version and platform checks based on system properties.
 */

public class VersionChecker
{
	/**
	 * Marker strings.
	 */
	private static String[] propertyKeys;
	static
	{
		propertyKeys = new String[6];
		inject(0, "");
		inject(1, "");
		inject(2, "");
		inject(3, "");
		inject(4, "");
		inject(5, "");
	}
	
	/**
	 * Decrypt a string and set its value in array.
	 * @param p zero based element of array to inject into.
	 * @param s string to be decrypted.
	 * @return 0.
	 */
	private static int inject(int p, String s)
	{
		final char[] chars = s.toCharArray();
		for(int i = 0, size = chars.length; i < size; i++)
			chars[i] ^= 
				i % 5 == 0 ? 0x65 :
				(i % 5 == 1 ? 0x27 :
				(i % 5 == 2 ? 0x41 :
				(i % 5 == 3 ? 0x42 :
				0x32)));
		propertyKeys[p] = new String(chars).intern();
		return 0;
	}
	
	/**
	 * Does the version held in a system property meet a minimum version?
	 * @param version minimum version.
	 * @return true if the property's version meets the minimum;
	 * false if not or if the property cannot be read.
	 */
	public static boolean versionAtLeast(String version)
	{
		try
		{
			return versionAtLeast(System.getProperty(propertyKeys[5]), 
					version);
		}
		catch (SecurityException s)
		{
			return false;
		}
	}
		
	/**
	 * Detect the platform from a system property.
	 * @return zero or one for the two recognised platform groups; minus
	 * one if undetermined or if the property cannot be read.
	 */
	public static int detectPlatform()
	{
		try
		{
			String os = System.getProperty(propertyKeys[2]);
			if (os.indexOf(propertyKeys[4]) != -1 || 
				os.indexOf(propertyKeys[1]) != -1)
				return 0;
			else if (os.indexOf(propertyKeys[0]) != -1 ||
				os.indexOf(propertyKeys[3]) != -1)
				return 1;
			else
				return -1;
		}
		catch (SecurityException s)
		{
			return -1;
		}
	}
	
	/**
	 * Does version A meet or exceed version B?
	 * @param version a specific version.
	 * @param minimum minimum version.
	 * @return true if version A meets or exceeds version B;
	 * false if not or unable to determine for some reason.
	 */
	public static boolean versionAtLeast(String version, String minimum)
	{
		if (version == null || minimum == null)
			return false;
		int[] a = null;
		int[] b = null;
		try
		{
			a = parseVersion(version);
			b = parseVersion(minimum);
		}
		catch (NumberFormatException n)
		{
			return false;
		}
		int count = Math.min(a.length, b.length);
		for (int i = 0; i < count; i++)
		{
			// The first differing component decides the comparison.
			if (a[i] > b[i])
				return true;
			if (a[i] < b[i])
				return false;
		}
		// A component that the version lacks counts as zero.
		for (int i = count; i < b.length; i++)
			if (b[i] > 0)
				return false;
		return true;
	}

	/**
	 * Convert a version String into an array of integers.
	 * @param version a version string.
	 */
	private static int[] parseVersion(String version)
	throws NumberFormatException
	{
		Vector ints = new Vector();
		StringTokenizer tokenizer = new StringTokenizer(
			version, "", false);
		while (tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken();
			StringTokenizer byDash = new StringTokenizer(
				token, "", false);
			while (byDash.hasMoreTokens())
				ints.addElement(byDash.nextToken());
		}
		int[] parsed = new int[ints.size()];
		for (int i = 0; i < ints.size(); i++)
			parsed[i] = Integer.parseInt((String) ints.elementAt(i));
		return parsed;
	}
}
