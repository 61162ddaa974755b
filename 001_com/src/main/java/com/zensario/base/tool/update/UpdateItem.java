/*
 * Applies one manifest entry, an action plus a path relative to the application home, to the files
 * of an UpdateWorkspace. backup copies the current file or directory into the backup directory,
 * install deletes the current copy and, for replace, copies in the staged one, and rollback copies
 * the backup back into the application home. setWorkspace must be called before any of these,
 * since each resolves its paths through the workspace's appHome, stagingDir and backupDir.
 */
package com.zensario.base.tool.update;

import com.zensario.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

/**
 * Update item with action and path.
 */
class UpdateItem {
	private Logger logger = Logger.getLogger(UpdateItem.class.getName());

	private String action;
	private String relativePath;
	private UpdateWorkspace workspace;

	/**
	 * install copies only for replace and defers failed deletes only for remove; any other action
	 * just deletes.
	 */
	UpdateItem(String action, String relativePath) {
		this.action = action;
		this.relativePath = relativePath;
	}

	final void setWorkspace(UpdateWorkspace workspace) {
		this.workspace = workspace;
	}

	final void backup() {
		File file = new File(workspace.appHome, relativePath);
		// A path missing from the application home has nothing to back up, so rollback later finds
		// no copy for it either.
		if (!file.exists()) {
			return;
		}

		if (file.isFile()) {
			logMessage("\n\tBackup File: " + file.getAbsolutePath());
			copyFile(file, workspace.backupDir, relativePath);
		} else {
			logMessage("\n\tBackup Directory: " + file.getAbsolutePath());
			copyDirectory(file, workspace.backupDir, relativePath);
		}
	}

	final void install() {
		File file = new File(workspace.appHome, relativePath);
		if (file.exists()) {
			if (file.isFile()) {
				logMessage("\n\tDelete File: " + file.getAbsolutePath());
				File fileToDelete = file;
				if (fileToDelete.exists()) {
					// A file that cannot be deleted now is scheduled for deletion at JVM exit only
					// for remove; for replace it is left for the copy below to overwrite.
					if (!fileToDelete.delete()) {
						if ("remove".equals(action)) {
							// mark to delete the file when the JVM exits
							fileToDelete.deleteOnExit();
						}
					}
				}
			} else {
				logMessage("\n\tDelete Directory: " + file.getAbsolutePath());
				deleteFile(file);
			}
		}

		// Copy archive files into application home directory
		if ("replace".equals(action)) {
			// Copies from the staged tree, so if the path is missing under stagingDir a replace
			// ends up as a plain delete.
			file = new File(workspace.stagingDir, relativePath);
			if (file.exists()) {
				if (file.isFile()) {
					logMessage("\n\tCopy File: " + file.getAbsolutePath());
					copyFile(file, workspace.appHome, relativePath);
				} else {
					logMessage("\n\tCopy Directory: " + file.getAbsolutePath());
					copyDirectory(file, workspace.appHome, relativePath);
				}
			}
		}
	}

	final void rollback() {
		// Restore from backup content
		File file = new File(workspace.backupDir, relativePath);
		// Restores only what backup saved; paths that did not exist before the update are not
		// touched here.
		if (!file.exists()) {
			return;
		}

		if (file.isFile()) {
			logMessage("\n\tRollback File: " + file.getAbsolutePath());
			copyFile(file, workspace.appHome, relativePath);
		} else {
			logMessage("\n\tRollback Directory: " + file.getAbsolutePath());
			copyDirectory(file, workspace.appHome, relativePath);
		}
	}

	private void deleteFile(File dir) {
		if (!dir.exists()) {
			return;
		}

		// Children are deleted first because File.delete fails on a non-empty directory.
		if (dir.isDirectory()) {
			for (File child : dir.listFiles()) {
				deleteFile(child);
			}
		}
		logMessage(".");
		if (!dir.delete()) {
			if ("remove".equals(action)) {
				dir.deleteOnExit();
			}
		}
	}

	private void copyFile(File srcFile, File dstDir, String relativePath) {
		if (!srcFile.exists()) {
			return;
		}

		File dstFile = new File(dstDir, relativePath);
		// Missing parent directories are created so nested relative paths can be copied into an
		// empty target.
		if (!dstFile.getParentFile().exists()) {
			dstFile.getParentFile().mkdirs();
		}

		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcFile);
			out = new FileOutputStream(dstFile);
			byte[] buf = new byte[1024];
			int len;
			// Copies in 1 KB chunks and overwrites any existing destination file.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			logMessage(".");
		} catch (IOException e) {
			// A copy error aborts the item with the destination path in the message.
			throw new RuntimeException("Copy failed: " + dstFile.getAbsolutePath(), e);
		} finally {
			StreamUtils.closeAll(in, out);
		}

		// make shell scripts executable
		if (dstFile.getPath().endsWith(".sh")) {
			logMessage("\n\tChange Mode: " + dstFile.getAbsolutePath());
			dstFile.setExecutable(true);
			dstFile.setReadable(true);
			dstFile.setWritable(true);
		}
	}

	private void copyDirectory(File srcDir, File dstDir, String relativePath) {
		if (!srcDir.exists()) {
			return;
		}

		// Recreates the source tree under dstDir at relativePath, joining names with /; empty
		// directories produce no copy, because only copied files create their parents.
		for (File child : srcDir.listFiles()) {
			if (child.isFile()) {
				copyFile(child, dstDir, relativePath + "/" + child.getName());
			} else {
				copyDirectory(child, dstDir, relativePath + "/" + child.getName());
			}
		}
	}

	private void logMessage(String message) {
		System.out.print(message);

		// Progress dots go to standard output only; other messages are logged as well.
		if (!".".equals(message)) {
			logger.info(message);
		}
	}

	@Override
	public String toString() {
		return action + " " + relativePath;
	}

}
