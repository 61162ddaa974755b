/*
 * Lays out the directories of one update run and unpacks the update archive into them. extract
 * calls init to set up a timestamped work directory next to the archive with backup and temp
 * subdirectories, publishes its path as a system property, then unzips a .zip or gunzips and
 * untars any other archive into temp, whose fixed subdirectory serves as the staging tree.
 * SoftwareUpdater and UpdateItem read archive, backupDir, stagingDir and appHome directly, and
 * cleanup removes the whole work directory again.
 */
package com.zensario.base.tool.update;

import com.zensario.SystemProperty;
import com.zensario.base.tool.archive.tar.TarEntry;
import com.zensario.base.tool.archive.tar.TarInputStream;
import com.zensario.util.AppUtils;
import com.zensario.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Update workspace with archive directory archive file and contents files.
 */
public final class UpdateWorkspace {
	private Logger logger = Logger.getLogger(UpdateWorkspace.class.getName());

	/**
	 * Must be set before extract, which reads its name and parent and deletes it afterwards.
	 */
	File archive;
	private File workDir;
	File backupDir;
	private File tempDir;
	File stagingDir;
	File appHome;

	public final void init(String baseDir) {
		// Set workspace paths
		workDir = new File(baseDir);
		backupDir = new File(workDir, "backup");
		tempDir = new File(workDir, "temp");
		// Archive entries are written relative to tempDir, so only those under a top folder with
		// this name land in the staging tree.
		stagingDir = new File(tempDir, "3rabbitz");

		// Create workspace directories
		if (!backupDir.exists()) {
			backupDir.mkdir();
		}
		if (!tempDir.exists()) {
			tempDir.mkdir();
		}
		if (!stagingDir.exists()) {
			stagingDir.mkdir();
		}

		// Set application home directory
		appHome = new File(AppUtils.getAppHome());
	}

	final void extract() {
		// The work directory is named by the current time in milliseconds, e.g. archive /u/a.zip
		// at time 12345 gives /u/12345.
		init(archive.getParent() + "/" + System.currentTimeMillis());

		System.setProperty(SystemProperty.SOFTWARE_UPDATE_WORK_DIRECTORY.name(), workDir.getAbsolutePath());

		// Stays null on the zip path; deleteRecursively ignores null.
		File unzippedArchive = null;
		try {
			// Extract archive file into the temp directory
			if (archive.getName().endsWith(".zip")) {
				logProgress("Unzip " + archive.getAbsolutePath() + " ");
				unzip();
			} else {
				logProgress("Gunzip " + archive.getAbsolutePath() + " ");
				unzippedArchive = gunzip();
				logProgress("\nUntar " + unzippedArchive.getAbsolutePath() + " ");
				untar(unzippedArchive);
			}
		} catch (Throwable e) {
			// Any extraction failure becomes a RuntimeException, after the finally block has
			// deleted the archive and the intermediate tar.
			throw new RuntimeException(e);
		} finally {
			// delete archive file after extracting
			deleteRecursively(archive);

			// delete gunzip tar archive
			deleteRecursively(unzippedArchive);
		}
	}

	/**
	 * Gunzips the archive file extracting gz and returning tar type archive.
	 * 
	 * @return archive file
	 */
	private File gunzip() {
		InputStream is = null;
		OutputStream os = null;
		try {
			// Strip the .gz extension for the tar file
			File targetFile = new File(archive.getAbsolutePath().replaceAll(".gz", ""));
			is = new GZIPInputStream(new FileInputStream(archive));
			// The tar is written next to the archive, e.g. update.tar.gz becomes update.tar, and
			// returned for untar.
			os = new FileOutputStream(targetFile);
			byte[] buffer = new byte[1024];
			int len = 0;
			int count = 0;
			while ((len = is.read(buffer)) > 0) {
				os.write(buffer, 0, len);
				// A progress dot appears once per 1001 reads: count runs from 0 to 1000, and
				// matching 1000 resets it to 0.
				if (count++ == 1000) {
					count = 0;
					logProgress(".");
				}
			}
			return targetFile;
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			StreamUtils.closeAll(is, os);
		}
	}

	private void untar(File unzippedArchive) throws IOException {
		TarInputStream tin = null;
		try {
			tin = new TarInputStream(new FileInputStream(unzippedArchive));
			TarEntry te = tin.getNextEntry();

			while (te != null) {
				// Every entry path passes resolveEntry before anything is written, so one entry
				// outside tempDir aborts the whole extraction.
				File outputFile = resolveEntry(te.getName());
				if (!te.isDirectory()) {
					if (!outputFile.getParentFile().exists()) {
						outputFile.getParentFile().mkdirs();
					}

					FileOutputStream out = new FileOutputStream(outputFile);
					tin.copyEntryContents(out);
					logProgress(".");
					out.close();
				} else {
					outputFile.mkdir();
				}

				te = tin.getNextEntry();
			}
		} finally {
			StreamUtils.closeAll(tin);
		}

	}

	private void unzip() throws IOException {
		ZipInputStream is = null;
		try {
			is = new ZipInputStream(new BufferedInputStream(new FileInputStream(archive)));
			for (ZipEntry entry; (entry = is.getNextEntry()) != null;) {
				// Directory entries are skipped and file parents are created as needed, so empty
				// directories in a zip are not recreated.
				if (!entry.isDirectory()) {
					File outputFile = resolveEntry(entry.getName());
					if (!outputFile.getParentFile().exists()) {
						outputFile.getParentFile().mkdirs();
					}
					/*
					 * Read the file in the archive
					 */
					int count;
					byte data[] = new byte[1024];
					/*
					 * Write the file to the disk
					 */
					FileOutputStream fos = new FileOutputStream(outputFile);
					BufferedOutputStream dest = new BufferedOutputStream(fos, 1024);
					// read returns -1 at the end of the current entry, not of the whole archive.
					while ((count = is.read(data, 0, 1024)) != -1) {
						dest.write(data, 0, count);
					}
					logProgress(".");
					/*
					 * Close the file and stream
					 */
					dest.flush();
					dest.close();
				}
			}
		} finally {
			StreamUtils.closeAll(is);
		}
	}

	private File resolveEntry(String name) throws IOException {
		File outputFile = new File(tempDir, name);
		String basePath = tempDir.getCanonicalPath();
		String outputPath = outputFile.getCanonicalPath();
		// Canonical paths resolve .. segments; the separator suffix rejects siblings, e.g. with
		// base /w/temp the entry ../temp2/a resolves to /w/temp2/a, which starts with /w/temp but
		// not /w/temp/.
		if (!outputPath.equals(basePath) && !outputPath.startsWith(basePath + File.separator)) {
			throw new IOException("Archive entry is outside of the target directory: " + name);
		}
		return outputFile;
	}

	/**
	 * Clearing the property first keeps it from pointing at a directory that is about to be
	 * removed.
	 */
	public final void cleanup() {
		System.clearProperty(SystemProperty.SOFTWARE_UPDATE_WORK_DIRECTORY.name());

		// Remove work directory recursively
		deleteRecursively(workDir);
	}

	/**
	 * Null-safe and depth-first; delete results are ignored, so anything that cannot be removed
	 * remains without an error.
	 */
	final void deleteRecursively(File dir) {
		if (dir != null && dir.exists()) {
			if (dir.isDirectory()) {
				for (File child : dir.listFiles()) {
					deleteRecursively(child);
				}
			}
			logProgress(".");
			dir.delete();
		}
	}

	private void logProgress(String message) {
		System.out.print(message);

		// Dots only go to standard output, keeping progress out of the log.
		if (!".".equals(message)) {
			logger.info(message);
		}
	}

}
