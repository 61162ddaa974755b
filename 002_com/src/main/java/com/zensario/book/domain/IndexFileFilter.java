/*
 * Accepts only non-directory files whose lowercased name is index.html, index.xhtml or index.htm;
 * StaticFileUpload.findIndexFile uses it to pick a start page.
 */
package com.zensario.book.domain;

import java.io.File;
import java.io.FileFilter;

final class IndexFileFilter implements FileFilter {
	IndexFileFilter(StaticFileUpload upload) {
	}

	@Override
	public final boolean accept(File file) {
		if (file.isDirectory()) {
			return false;
		}
		String fileName = file.getName().toLowerCase();
		return (
				fileName.equals("index.html") ||
				fileName.equals("index.xhtml") ||
				fileName.equals("index.htm")
		);
	}
}
