/*
 * Accepts only regular files whose names end in ".log" or ".zip", so directories and other files
 * are left out of the listing.
 */
package com.zensario.base.tool.log;

import java.io.File;
import java.io.FileFilter;

final class LogFileFilter implements FileFilter {

	@Override
	public final boolean accept(File pathname){
		return pathname.isFile() && (pathname.getName().endsWith(".log") || pathname.getName().endsWith(".zip"));
	}

}
