/*
 * Versions compare as numbers, since "8" is below "11", and a null on either side gives false.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionCheckerTest
{
	@Test
	public void comparesWholeNumberVersions()
	{
		assertTrue(VersionChecker.versionAtLeast("17", "11"));
		assertFalse(VersionChecker.versionAtLeast("8", "11"));
		assertFalse(VersionChecker.versionAtLeast(null, "11"));
		assertFalse(VersionChecker.versionAtLeast("17", null));
	}
}
