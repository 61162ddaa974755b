/*
 * Tracks the files of one update run: the archive, and a work directory holding backup and temp
 * folders. Inside temp is an extract folder with a fixed name, and the install directory is the
 * app home. setArchive checks the archive name. extract then creates a timestamped work directory
 * beside the archive, publishes it through a system property and unpacks the archive into temp.
 * Since items are read from the extract folder, archive entries are expected under that fixed
 * top-level name. Fields without modifiers are read directly by the other classes in this package;
 * cleanup removes the work directory and the property.
 */
package com.zensario.base.tool.update;

import com.zensario.UpdateError;
import com.zensario.base.tool.compress.tar.TarEntry;
import com.zensario.base.tool.compress.tar.TarInputStream;
import com.zensario.util.AppUtils;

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

public final class UpdateArchive {
	private Logger logger = Logger.getLogger(UpdateArchive.class.getName());
	
	File archive;	
	private File workDir;
	
	File backupDir;
	private File tempDir;
	File extractDir;
	File installDir;
	
	/**
	 * The field is set even when false is returned, so a caller can still delete the file.
	 * Acceptance needs an existing file whose name has the fixed prefix and ends in ".tar.gz" or
	 * ".zip".
	 */
	final boolean setArchive(String backupFile) {
		this.archive = new File(backupFile);
		if (archive == null || !archive.exists()) return false;
		
		String archiveName = this.archive.getName();
		if (!archiveName.startsWith("3rabbitz") || !(archiveName.endsWith(".tar.gz") || archiveName.endsWith(".zip"))) {
			return false;
		}		
		
		return true;
	}

	private boolean isZipArchive() {
		return this.archive.getName().endsWith(".zip");
	}
	
	/**
	 * mkdir creates only one level, so the order matters: temp must exist before the extract
	 * folder inside it. The parent of dir must also exist already.
	 */
	public final void setWorkDir(String dir) {
		this.workDir = new File(dir);
		this.backupDir = new File(workDir, "backup");
		this.tempDir = new File(workDir, "temp");
		this.extractDir = new File(tempDir, "3rabbitz");
		
		if (!backupDir.exists()) backupDir.mkdir();
		if (!tempDir.exists()) tempDir.mkdir();
		if (!extractDir.exists()) extractDir.mkdir();
		
		this.installDir = new File(AppUtils.getAppHome());
	}

	/**
	 * The work directory is "<archive parent>/<current millis>". The archive and any intermediate
	 * tar are deleted even if unpacking fails. tgzFile stays null for zip input, which
	 * deleteRecursively ignores.
	 */
	final void extract() {
		setWorkDir(archive.getParent() + "/" + System.currentTimeMillis());
		System.setProperty(UpdateError.SOFTWARE_UPDATE_WORK_DIRECTORY.name(), workDir.getAbsolutePath());
		
		File tgzFile = null;		
		try {			
			if (isZipArchive()) {
				log("Unzip " + archive.getAbsolutePath() + " ") ;
				unzipArchive();
			} else {
				log("Gunzip " + this.archive.getAbsolutePath() + " ") ;
				tgzFile = gunzipArchive();
				log("\nUntar " + tgzFile.getAbsolutePath() + " ") ;
				untar(tgzFile);
			}	
		} catch (Throwable e) {
			throw new RuntimeException(e);
		} finally {
			deleteRecursively(this.archive);
			deleteRecursively(tgzFile);
		}
	}

	private File gunzipArchive() {
        File targetFile;
        InputStream in = null;
        OutputStream out = null;

        try {
            // Strips only a trailing ".gz", so "x.tar.gz" becomes "x.tar" in the same directory.
            targetFile = new File(this.archive.getAbsolutePath().replaceAll("\\.gz$", ""));

            in = new GZIPInputStream(new FileInputStream(this.archive));
            out = new FileOutputStream(targetFile);

            // Transfer bytes from the compressed file to the output file
            byte[] buf = new byte[1024];
            int len;
            int i = 0;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
                // The check happens before the increment, so i runs from 0 to 1000 and a dot is
                // printed every 1001 reads.
                if (i++ == 1000) {
                    i = 0;
                    log(".");
                }
            }            
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            AppUtils.configHelper.closeAll(in, out);
        }

        return targetFile;
	}

	/**
	 * Directory entries use mkdir, while file entries create any missing parents. Each output
	 * stream is closed before the next entry is read.
	 */
	private void untar(File tgzFile) throws IOException {
	    TarInputStream tar = null;
	    try {
	        tar = new TarInputStream(new FileInputStream(tgzFile));
	        
	        TarEntry entry = tar.getNextEntry();
	        while(entry != null) {
	            File targetFile = resolveEntry(entry.getName());
	            if (entry.isDirectory()) {
	                targetFile.mkdir();
	            } else {
	                if (!targetFile.getParentFile().exists()) targetFile.getParentFile().mkdirs();
	                FileOutputStream out = new FileOutputStream(targetFile);
	                try {
	                    tar.copyEntryContents(out);
	                    
	                    log(".");
	                } finally {
	                    out.close();
	                }
	            }

	            entry = tar.getNextEntry();
	        }            
	    } finally {
            AppUtils.configHelper.closeAll(tar);
        }
    }
	
	/**
	 * Directory entries are skipped; folders appear only as parents of file entries. Per-entry
	 * streams are closed inside the loop, and the finally block covers the last ones.
	 */
	private void unzipArchive() throws IOException {
		BufferedOutputStream bufOut = null;
		FileOutputStream fileOut = null;	
		
		ZipInputStream zipIn = null;
		try {
			zipIn = new ZipInputStream(
	                   new BufferedInputStream(
	                     new FileInputStream(this.archive)));
	
			ZipEntry entry = null;
	 
	        while ((entry = zipIn.getNextEntry()) != null) {
	            File file = null;
	            
	            if (!entry.isDirectory()) {
	            	file = resolveEntry(entry.getName());
	            	
	            	if (!file.getParentFile().exists()) {            		
	            		file.getParentFile().mkdirs();
	            	}
	            	
	            	byte[] buffer = new byte[1024];
	            	fileOut = new FileOutputStream(file);
	            	bufOut = new BufferedOutputStream(fileOut, buffer.length);
	            	
	            	int len = 0;
	            	while ((len = zipIn.read(buffer, 0, buffer.length)) != -1) {
	            		bufOut.write(buffer, 0, len);
	            	}
	            	log(".");
	
	            	bufOut.flush();
	            	bufOut.close();
	            }
			}
		} finally {
            AppUtils.configHelper.closeAll(zipIn, bufOut, fileOut);
        }
	}
	
	/**
	 * Compares canonical paths and appends the separator, so a sibling like "temp2" does not pass
	 * as inside "temp". For example, "../x" resolves outside and throws, which aborts extraction.
	 */
	private File resolveEntry(String name) throws IOException {
		File file = new File(tempDir, name);
		String base = tempDir.getCanonicalPath();
		String path = file.getCanonicalPath();
		if (!path.equals(base) && !path.startsWith(base + File.separator)) {
			throw new IOException("Archive entry is outside of the target directory: " + name);
		}
		return file;
	}
	
	public final void cleanup() {
		System.clearProperty(UpdateError.SOFTWARE_UPDATE_WORK_DIRECTORY.name());
		
		deleteRecursively(workDir);
	}
	
	/**
	 * Children are deleted first because a directory must be empty before it can be deleted.
	 */
	final void deleteRecursively(File file) {
		if (file == null || !file.exists()) return;
		
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File childFile : files) {
				deleteRecursively(childFile);
			}
		}	
		
		log(".");

		file.delete();
	}
	
	private void log(String message) {
		System.out.print(message);
		if (!".".equals(message)) logger.info(message);
	}
}
