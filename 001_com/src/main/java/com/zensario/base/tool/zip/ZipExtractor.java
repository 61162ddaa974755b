/*
 * Extracts every entry of a zip file into the folder that holds the archive, creating subfolders
 * as needed. After each entry it updates a volatile percentage that another thread can poll
 * through getPercentage.
 */
package com.zensario.base.tool.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

/**
 * Unpacks a zip archive into the folder that holds it, and reports how far it has got.
 */
public final class ZipExtractor {

	private volatile int percentage;

	public final void extract(File archive) {
		File dir = archive.getParentFile();
		try (ZipFile zip = new ZipFile(archive)) {
			int total = zip.size();
			int done = 0;
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				File target = new File(dir, entry.getName());
				// Comparing canonical paths rejects an entry such as "../x" that would land
				// outside the archive's folder, and that stops the whole extraction.
				if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
					throw new IOException("Entry is outside of the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					target.getParentFile().mkdirs();
					try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
						IOUtils.copy(in, out);
					}
				}
				// Progress counts entries, not bytes: with 4 entries the value goes 25, 50, 75,
				// 100.
				percentage = ++done * 100 / total;
			}
			percentage = 100;
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * 0 to 100.
	 */
	public final int getPercentage() {
		return percentage;
	}
}
