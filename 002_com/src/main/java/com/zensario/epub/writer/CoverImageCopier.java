/*
 * Copies the book's EPUB cover upload into OPS/images in the output folder and returns a
 * CoverImage for it. It returns null whenever no cover should or can be written.
 */
package com.zensario.epub.writer;

import com.zensario.base.domain.Upload;
import com.zensario.book.domain.Book;
import com.zensario.model.ModelDao;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public final class CoverImageCopier {
	
	public static CoverImage copyCoverImage(Book pBook, File pOutDir) throws IOException {
		
		// If removeLinkedElements returns false, no cover is looked up at all.
		if (!pBook.removeLinkedElements()) {
			return null;
		}
		
			String coverUploadId = pBook.getEpubCoverImage();
			Upload coverUpload = ModelDao.findById(Upload.class, coverUploadId);

			// Returns null when the upload id matches no record or the stored file is gone.
			if (coverUpload == null) {
				return null;
			} 
			File coverSrcFile = coverUpload.getFile();
			if (!coverSrcFile.exists()) {
				return null;
			}

			String coverPath = "images/cover";
			String contentType = coverUpload.getContentType();
			if (contentType != null) {
				if (contentType.startsWith("image/")) {
					// The extension is taken from the content type, so "image/png" gives
					// "images/cover.png". A null or non-image type leaves "images/cover" without
					// an extension.
					coverPath += "." + contentType.substring(6);
				}
			}
			
			CoverImage ci = new CoverImage(coverPath, contentType);

			// The stored path is relative to OPS, so the copy goes under OPS in the output folder.
			FileUtils.copyFile(coverSrcFile, new File(pOutDir, "OPS/" + ci.getPath()));
			
			return ci;
		
		
	}

}
