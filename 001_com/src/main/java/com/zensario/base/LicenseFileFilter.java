/*
 * Accepts names ending in ".license" unless they start with "drive": "a.license" passes and
 * "drive.license" does not.
 */
package com.zensario.base;

import java.io.File;
import java.io.FilenameFilter;

public final class LicenseFileFilter implements FilenameFilter  {
	
	@Override
	public final boolean accept(final File dir, final String name) {
		if (name.startsWith("drive")) {
			return false;
		}
		return name.endsWith(".license");
	}
	
}
