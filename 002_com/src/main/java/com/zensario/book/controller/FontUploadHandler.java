package com.zensario.book.controller;

import com.zensario.base.domain.AppSettings;
import com.zensario.base.web.upload.FileHandler;
import com.zensario.font.FontUploader;

import java.io.File;
import java.io.IOException;

import org.apache.commons.fileupload.FileItem;

final class FontUploadHandler implements FileHandler {

	private FontController	fontController;


	FontUploadHandler(final FontController fontController) {
	}


	@Override
	public final void upload(final FileItem item, final String name) throws Exception {

		final File file = fileInDirectory(new File(String.valueOf(AppSettings.fontDir.getDirectory())), name);
		item.write(file);

		// createUploader works on the file just written, so the write must come first.
		final FontUploader uploader = FontUploader.createUploader(file);
		uploader.upload();
	}


	/**
	 * Rejects any name whose canonical path leaves directory, such as "../x". The added separator
	 * keeps a sibling like "/data/fonts2" from passing for "/data/fonts".
	 */
	private static File fileInDirectory(final File directory, final String name) throws IOException {

		final File file = new File(directory, name);
		final String base = directory.getCanonicalPath();
		final String prefix = base.endsWith(File.separator) ? base : base + File.separator;

		if (file.getCanonicalPath().startsWith(prefix) == false) {

			throw new IOException("Invalid file name: " + name);
		}

		return file;
	}
}
