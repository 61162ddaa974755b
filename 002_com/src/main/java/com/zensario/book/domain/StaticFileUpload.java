/*
 * Stores an uploaded file for a static book under a random token directory and extracts .zip
 * uploads. It then records the token in the book's "static_file" value and reports progress.
 * getStaticFile resolves the current token to a directory, findIndexFile picks an index page in
 * it, and getProgress reads the flag and the extractor that saveUpload sets.
 */
package com.zensario.book.domain;

import com.zensario.base.domain.AppSettings;
import com.zensario.base.tool.archive.ZipExtractor;
import com.zensario.base.web.progress.ProgressSource;
import com.zensario.util.AppEnvironment;

import java.io.File;
import java.io.IOException;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public final class StaticFileUpload implements ProgressSource {
	
	private Book book;
	private ZipExtractor archiveExtractor;
	private boolean uploaded;
	
	/**
	 * Rejects a non-static book up front, so the other methods only ever work with a static book.
	 */
	public StaticFileUpload(Book book) {
		super();
		if (!book.isStatic()) {
			throw new IllegalArgumentException("book_is_not_static");
		}
		this.book = book;
	}
	
	/**
	 * Saves the upload under a fresh random directory, points the book at the new token, then
	 * removes the previously stored one.
	 */
	public final void saveUpload(FileItem item, String name) {
		String token = AppEnvironment.randomHexToken();
		File token_dir = new File(AppSettings.staticDir.getDirectory(), token);
		if (!token_dir.exists()) {
			token_dir.mkdirs();
		}
		File savedFile = new File(token_dir, name);
		try {
			// Canonical paths resolve "..", so a name such as "../other" lands outside token_dir
			// and is rejected before anything is written.
			if (!isWithin(token_dir, savedFile)) {
				throw new IllegalArgumentException("invalid_file_name");
			}
		}
		catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		// Must run before setValues. Until then the book still holds the old token, so only the
		// previous upload is found.
		File previousDir = getStaticFile();
		try {
			item.write(savedFile);
			// The suffix test is case-sensitive: "site.zip" is extracted, while "site.ZIP" is only
			// stored.
			if (name.endsWith(".zip")) {
				archiveExtractor = new ZipExtractor();
				archiveExtractor.extract(savedFile);
			}
			book.setValues("static_file", token);
			book.save();
			if (previousDir != null) {
				FileUtils.deleteDirectory(previousDir);
			}
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		finally {
			// Set even when writing or extraction fails, so getProgress reports 100 after any
			// outcome.
			uploaded = true;
		}
	}
	
	private static boolean isWithin(File dir, File file) throws IOException {
		// The trailing separator stops a sibling such as ".../ab2" from passing as inside
		// ".../ab". It also makes the directory itself fail the test.
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
	public final File getStaticFile() {
		String staticToken = book.getValue("static_file");
		if (StringUtils.isNotBlank(staticToken)) {
			File staticDir = new File(AppSettings.staticDir.getDirectory(), staticToken); 
			if (staticDir.exists()) {
				return staticDir;
			} 
		}
		return null;
	}
	
	public final void deleteStaticFile() {
		File staticDir = getStaticFile();
		if (staticDir != null) {
			try {
				FileUtils.deleteDirectory(staticDir);
			}
			catch (IOException ex) {
				throw new RuntimeException(ex);
			}
		} 
	}
	
	public final File findIndexFile(File staticDir) {
		File[] files;
		// listFiles returns null on an I/O error or when staticDir is not a directory. That case
		// and an empty match both fall back to staticDir itself. With several matches the first in
		// listFiles order wins, and that order is not guaranteed.
		if ( (files = staticDir.listFiles(new IndexFileFilter(this))) != null) {
			if (files.length > 0) {
				return files[0];
			}
		}
		return staticDir;
	}

	@Override
	public final int getProgress() {
		if (uploaded) {
			return 100;
		}
		else {
			if (archiveExtractor == null) {
				return 0;	
			}
			else {
				return archiveExtractor.getProgress();
			}
		}
	}

}
