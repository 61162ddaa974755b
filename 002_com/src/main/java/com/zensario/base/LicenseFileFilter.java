/*
 * Accepts file names that end in ".license"; the match is case-sensitive.
 */
package com.zensario.base;

import java.io.File;
import java.io.FilenameFilter;

public final class LicenseFileFilter implements FilenameFilter
{

	@Override
	public final boolean accept(File dir, String fileName) {
		return fileName.endsWith(".license");
	}

}
