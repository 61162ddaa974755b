/*
 * Unpacks an uploaded zip archive into a new import directory held on the controller and imports
 * either a style or a set of books from it. A style.xml at the archive root selects the style
 * path, which only editors may run; otherwise every file in the book folder is imported after a
 * quota check. Progress goes to a RateLimit keyed by the import id: recordHit counts finished
 * steps, block ends the job and setError reports a refusal.
 */
package com.zensario.book.controller;

import com.zensario.base.RequestContext;
import com.zensario.base.controller.RateLimit;
import com.zensario.base.domain.User;
import com.zensario.base.license.LicenseMessage;
import com.zensario.base.web.upload.FileHandler;
import com.zensario.book.transfer.BookImporter;
import com.zensario.book.transfer.ImageImporter;
import com.zensario.theme.ThemeImporter;

import java.io.File;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.io.FileUtils;

final class BookImportUploadHandler implements FileHandler {

	private ImportBookController	controller;
	private String				importId;


	BookImportUploadHandler(final ImportBookController controller, final String importId) {

		this.controller = controller;
		this.importId = importId;
	}


	@Override
	public final void upload(final FileItem item, final String filename) throws Exception {

		final User user = this.controller.getUser();

		// Set before extraction because extractZipFile and the later lookups read the directory
		// from the controller.
		this.controller.importDir = this.controller.createImportDir();

		try {

			this.controller.extractZipFile(item);

			final File styleXmlFile = new File(this.controller.importDir, "style.xml");

			if (styleXmlFile.exists()) {

				final RateLimit rateLimit = RateLimit.create(this.importId, 3);

				if (user.isEditor() == false) {

					rateLimit.setError(LicenseMessage.ROLE_NOT_EXISTS.toString());
					return;
				}

				this.controller.logger.info("style_import_started_by_" + user.getUserid());

				rateLimit.setValue("style");

				final ImageImporter imageImporter = new ImageImporter(new File(this.controller.importDir, "image"), true);
				imageImporter.loadImages();
				rateLimit.recordHit();

				final ThemeImporter themeImporter = new ThemeImporter(this.controller.importDir);
				themeImporter.importAll();
				rateLimit.recordHit();

				rateLimit.block();

				this.controller.logger.info("style_import_ended_by_" + user.getUserid());

			} else {

				this.controller.logger.info("book_import_started_by_" + user.getUserid());

				// listFiles gives null when the book folder is missing, which the check below
				// turns into an empty array.
				File[] bookFiles = new File(this.controller.importDir, "book").listFiles();

				if (bookFiles == null) {
					bookFiles = new File[0];
				}

				// The total is two plus one per book: e.g. three book files give a total of five.
				final RateLimit rateLimit = RateLimit.create(this.importId, 2 + bookFiles.length);
				rateLimit.setValue("book");

				final BookImporter bookImporter = new BookImporter();

				/* Check the license restrictions */

				final LicenseMessage licenseMessage = bookImporter.validateQuota(bookFiles, user);

				if (licenseMessage == LicenseMessage.NULL) {

					final ImageImporter imageImporter = new ImageImporter(new File(this.controller.importDir, "image"), true);
					imageImporter.loadImages();
					rateLimit.recordHit();

					bookImporter.setContentHandler(imageImporter);

					for (final File bookFile : bookFiles) {

						bookImporter.importFile(bookFile);
						// Committing after each book keeps earlier books saved if a later one
						// throws.
						RequestContext.getTransaction().commit();
						rateLimit.recordHit();
					}

					bookImporter.commit();
					rateLimit.block();

					this.controller.logger.info("book_import_ended_by_" + user.getUserid());

				} else {

					rateLimit.setError(licenseMessage.toString());
				}
			}

		} finally {

			// Runs whether the import succeeded, was refused or threw; an exception still
			// propagates afterwards.
			FileUtils.deleteDirectory(this.controller.importDir);
		}
	}
}
