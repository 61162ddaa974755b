/*
 * Locates the logs folder under the 3rabbitz.home system property and lists its .log and .zip
 * files sorted by path.
 */
package com.zensario.base.tool.logs;

import java.io.File;
import java.util.Arrays;

public final class LogDirectory
{
	public LogDirectory()
	{
	}

	public final File[] listLogFiles()
	{
		File[] files = getLogDirectory().listFiles(new LogFileFilter(this));
		Arrays.sort(files);
		return files;
	}

	public static File getLogDirectory()
	{
		File logDirectory = new File(System.getProperty("3rabbitz.home") + "/logs");
		return logDirectory;
	}

}
