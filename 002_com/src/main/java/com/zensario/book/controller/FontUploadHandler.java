/*
 * Saves an uploaded font into the configured font directory and hands the written file to a
 * FontUpload uploader.
 */
package com.zensario.book.controller;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.web.upload.FileCallback;
import com.zensario.font.FontUpload;

import java.io.File;
import java.io.IOException;

import org.apache.commons.fileupload.FileItem;

final class FontUploadHandler implements FileCallback {

	private FontController	fontController;


	FontUploadHandler(final FontController fontController) {
	}


	@Override
	public final void onFile(final FileItem item, final String name) throws Exception {

		// The client-supplied name is checked to stay inside the font directory before anything is
		// written.
		final File file = fileInDirectory(new File(String.valueOf(SystemSettings.fontDir.getDirectory())), name);
		item.write(file);

		final FontUpload uploader = FontUpload.createUploader(file);
		uploader.upload();
	}


	private static File fileInDirectory(final File directory, final String name) throws IOException {

		final File file = new File(directory, name);
		final String base = directory.getCanonicalPath();
		// The trailing separator stops a sibling such as fonts2 from passing as inside fonts;
		// canonical paths also resolve '..', so a name like '../x.ttf' fails the prefix test.
		final String prefix = base.endsWith(File.separator) ? base : base + File.separator;

		if (file.getCanonicalPath().startsWith(prefix) == false) {

			throw new IOException("Invalid file name: " + name);
		}

		return file;
	}
}
