/*
 * Writes an uploaded hyphenation pattern file into the configured tex directory and records where
 * it went in the controller's uploadedFile field.
 */
package com.zensario.book.controller;

import com.zensario.base.domain.AppSettings;
import com.zensario.base.web.upload.FileHandler;

import java.io.File;
import java.io.IOException;

import org.apache.commons.fileupload.FileItem;

final class HyphenationPatternUploadHandler implements FileHandler {

	private HyphenationPatternController	controller;


	HyphenationPatternUploadHandler(final HyphenationPatternController controller) {

		this.controller = controller;
	}


	@Override
	public final void upload(final FileItem item, final String filename) throws Exception {

		// If the name escapes the directory, fileInDirectory throws before the assignment, so
		// uploadedFile keeps its old value and nothing is written.
		this.controller.uploadedFile = fileInDirectory(new File(String.valueOf(AppSettings.texDir.getDirectory())), filename);
		item.write(this.controller.uploadedFile);
	}


	private static File fileInDirectory(final File directory, final String name) throws IOException {

		final File file = new File(directory, name);
		final String base = directory.getCanonicalPath();
		// e.g. with directory /data/tex, the name 'a/../../b' resolves to /data/b, which lacks the
		// /data/tex/ prefix and is rejected.
		final String prefix = base.endsWith(File.separator) ? base : base + File.separator;

		if (file.getCanonicalPath().startsWith(prefix) == false) {

			throw new IOException("Invalid file name: " + name);
		}

		return file;
	}
}
