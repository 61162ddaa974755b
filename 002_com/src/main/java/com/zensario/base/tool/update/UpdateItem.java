/*
 * Represents one line of update.properties: an action and a path relative to the install
 * directory. setSession must be called before the other methods, because they all resolve paths
 * against the session's directories. backup copies the current install path into the backup
 * directory. update deletes the install path and, only for "replace", copies the same path from
 * the extract directory. rollback copies a backup, when one exists, back over the install
 * directory.
 */
package com.zensario.base.tool.update;

import com.zensario.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

class UpdateItem {
	/**
	 * Only these two actions are checked. Any other action deletes the path without copying or
	 * scheduling deletion at exit.
	 */
	private final static String ACTION_REPLACE = "replace";
    private final static String ACTION_REMOVE = "remove";
    
    private Logger logger = Logger.getLogger(UpdateItem.class.getName());
    
    private UpdateArchive session;
    private String action;
    private String path;

    UpdateItem(String action, String path) {
        this.action = action;
        this.path = path;
    }

    final void setSession(UpdateArchive session) {
        this.session = session;
    }

    /**
     * If the path is not installed, nothing is copied, so rollback later finds no backup for it.
     */
    final void backup() {
        File target = new File(session.installDir, path);

        if (!target.exists()) return;

        if (target.isFile()) {
        	log("\n\tBackup File: " + target.getAbsolutePath());
            copyFile(target, session.backupDir, path);
        } else {
        	log("\n\tBackup Directory: " + target.getAbsolutePath());
            copyDirectory(target, session.backupDir, path);
        }
    }

    /**
     * Deletion comes before copying. For "replace", if the extract directory lacks the path, the
     * installed path ends up deleted.
     */
    final void update() {
        File target = new File(session.installDir, path);

        if (target.exists()) {
            if (target.isFile()) {
            	log("\n\tDelete File: " + target.getAbsolutePath());
                deleteFile(target);
            } else {
            	log("\n\tDelete Directory: " + target.getAbsolutePath());
                deleteDirectory(target);
            }
        }

        if (ACTION_REPLACE.equals(action)) {
            target = new File(session.extractDir, path);

            if (target.exists()) {
                if (target.isFile()) {
                	log("\n\tCopy File: " + target.getAbsolutePath());
                    copyFile(target, session.installDir, path);
                } else {
                	log("\n\tCopy Directory: " + target.getAbsolutePath());
                    copyDirectory(target, session.installDir, path);
                }
            }
        }
    }

    final void rollback() {
        File target = new File(session.backupDir, path);

        if (!target.exists()) return;

        if (target.isFile()) {
        	log("\n\tRollback File: " + target.getAbsolutePath());
            copyFile(target, session.installDir, path);
        } else {
        	log("\n\tRollback Directory: " + target.getAbsolutePath());
            copyDirectory(target, session.installDir, path);
        }
    }

    /**
     * If deletion fails, only "remove" schedules deletion at JVM exit. For "replace", the
     * following copy overwrites the file in place.
     */
    private void deleteFile(File source) {
        if (source.exists()) {
            if (!source.delete() && ACTION_REMOVE.equals(action)) {
                source.deleteOnExit();
            }
        }
    }

    /**
     * Deletes depth first so each directory is empty by the time its own delete runs.
     */
    private void deleteDirectory(File source) {
        if (!source.exists()) return;

        if (source.isDirectory()) {
            File[] children = source.listFiles();
            for (File child : children) {
                deleteDirectory(child);
            }
        }

        log(".");

        if (!source.delete() && ACTION_REMOVE.equals(action)) {
            source.deleteOnExit();
        }
    }

    /**
     * target is a base directory and file is a path relative to it. Missing parents are created
     * and an existing file is overwritten. IOException is rethrown with the destination path.
     */
    private void copyFile(File source, File target, String file) {
        if (!source.exists()) return;

        target = new File(target, file);
        if (!target.getParentFile().exists()) target.getParentFile().mkdirs();

        InputStream src = null;
        OutputStream dst = null;

        try {
            src = new FileInputStream(source);
            dst = new FileOutputStream(target);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = src.read(buf)) > 0) {
                dst.write(buf, 0, len);
            }
            log(".");
        } catch (IOException e) {
        	throw new RuntimeException("Copy failed: " + target.getAbsolutePath(), e);
        } finally {
        	AppUtils.configHelper.closeAll(src, dst);
        }

        // Copied shell scripts get execute, read and write permission.
        if (target.getPath().endsWith(".sh")) {
        	log("\n\tChange Mode: " + target.getAbsolutePath());
            target.setExecutable(true);
            target.setReadable(true);
            target.setWritable(true);
        }
    }

    /**
     * The relative path grows by "/" plus each child's name, which mirrors the layout under
     * target. Empty directories are not recreated, since only files are copied.
     */
    private void copyDirectory(File source, File target, String directory) {
        if (!source.exists()) return;

        File[] children = source.listFiles();

        for (File child : children) {
            if (child.isFile()) {
                copyFile(child, target, directory + "/" + child.getName());
            } else {
                copyDirectory(child, target, directory + "/" + child.getName());
            }
        }
    }
    
    private void log(String message) {
    	System.out.print(message);
    	if (!".".equals(message)) logger.info(message);
    }

    @Override
    public String toString() {
        return action + " " + path;
    }
}
