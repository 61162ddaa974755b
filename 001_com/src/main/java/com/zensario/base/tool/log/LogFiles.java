/*
 * Locates the log directory under the home path given by a system property and lists its log and
 * zip files in sorted order.
 */
package com.zensario.base.tool.log;

import java.io.File;
import java.util.Arrays;

public final class LogFiles {

	public final File[] listLogFiles(){
		File[] files = LogFiles.logDirectory().listFiles(new LogFileFilter());
		// Sorting by path name puts files of the same prefix and date next to each other.
		Arrays.sort(files);
		return files;
	}

	public static File logDirectory(){
		return new File(System.getProperty("3rabbitz.home")+"/logs");
	}

}
