/*
 * Lets writers and visual users upload a book archive for import. upload hands the request to a
 * BookImportUploadHandler, with the third path segment as the phase. monitorProgress writes a rate
 * header for a key from the same segment position. The private helpers lay out a temporary import
 * directory and unpack a ZIP upload into importDir.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.RateLimit;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.AppSettings;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.annotation.QueryTimeout;
import com.zensario.base.web.upload.FileUploader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.SneakyThrows;

import org.apache.commons.fileupload.FileItem;

@Route(path="/import_book")
public class ImportBookController extends BaseController {
	Logger	logger = Logger.getLogger(ImportBookController.class.getName());
	File	importDir;

	@Override
	@Secured(roles = {Role.WRITER, Role.VISUAL})
	public void load() {
		forward("/book/book_import.jsp");
	}

	@Secured(roles = {Role.WRITER, Role.VISUAL})
	@NoTransaction
	@QueryTimeout(timeout = 1)
	public void upload() {
		String	phase = getPathSegment(2);
		FileUploader uploadHandler = new FileUploader(phase, request);
		BookImportUploadHandler handler = new BookImportUploadHandler(this, phase);
		uploadHandler.process(handler);
	}

	private static File ensureWriter() {
		// The directory is named by the current time in milliseconds under the temp import root,
		// with book and image subfolders inside it.
		File rootDir = new File(AppSettings.ioTempDir.getDirectory(), "import/" + System.currentTimeMillis());
		rootDir.mkdirs();
		(new File(rootDir, "book")).mkdirs();
		(new File(rootDir, "image")).mkdirs();
		return rootDir;
	}

	//	must be a ZIP file
	@SneakyThrows
	private void extractArchive(FileItem item) {
		// Only the last name component of the uploaded name is kept, so a client-side path creates
		// no subdirectories.
		File file = new File(importDir, new File(item.getName()).getName());
		item.write(file);
		//	Now extract the file
		ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
		ZipEntry entry = null;
		// The trailing separator makes the prefix test accept only paths inside the directory, so
		// a sibling such as .../1234 beside .../123 does not match.
		String importRoot = importDir.getCanonicalPath() + File.separator;
		while ((entry = in.getNextEntry()) != null) {
			File target = new File(importDir, entry.getName());
			//	skip entries that would be written outside the import directory
			if (!target.getCanonicalPath().startsWith(importRoot)) {
				continue;
			}
			int size;
			// Each entry is copied in 1024-byte chunks until read returns -1 at the end of that
			// entry.
			byte[] buffer = new byte[1024];
			// write the files to the disk
			FileOutputStream fos = new FileOutputStream(target);
			BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length);
			while ((size = in.read(buffer, 0, buffer.length)) != -1) {
				bos.write(buffer, 0, size);
			}
			bos.flush();
			bos.close();
		}
		in.close();
	}

	@Secured(roles = {Role.WRITER, Role.VISUAL})
	public void monitorProgress() {
		RateLimit.writeRateHeader(getPathSegment(2), response);
	}

}
