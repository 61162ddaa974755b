/*
 * Passes only regular files whose names end in .log or .zip; directories and any other names are
 * rejected.
 */
package com.zensario.base.tool.logs;

import java.io.File;
import java.io.FileFilter;

final class LogFileFilter
	implements FileFilter
{
	private LogDirectory directory;


	LogFileFilter(LogDirectory directory)
	{
	}


	@Override
	public final boolean accept(File file)
	{
		if(!file.isFile()) return false;
		String name = file.getName();
		if(name.endsWith(".log")) return true;
		if(name.endsWith(".zip")) return true;
		else return false;
	}
}
