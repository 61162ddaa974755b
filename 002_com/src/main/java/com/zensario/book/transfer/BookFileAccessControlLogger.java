/*
 * Links uploaded files to books: for each file-type Upload it finds chapter elements whose content
 * contains the file id and saves a BOOK_FILE access control tying the file to the element's book.
 * The work runs in one request transaction, committed only if the whole scan succeeds, and each
 * link is also appended to a per-build log under the home logs folder. Any exception rolls back
 * and is printed; the writer, transaction and request context are released in the finally block.
 */
package com.zensario.book.transfer;

import com.zensario.BuildInfo;
import com.zensario.base.RequestContext;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Upload;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.ModelDao;
import com.zensario.model.Condition;
import com.zensario.util.AppUtils;
import com.zensario.util.StreamUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class BookFileAccessControlLogger {

	private BufferedWriter	writer;


	public final void logAccessControl() {

		// getTransaction depends on this context, which the finally block clears again.
		RequestContext.init();

		final TransactionManager trx = RequestContext.getTransaction();

		try {

			trx.begin();
			openWriter();
			this.writer.write("__Configuration start__" + AppUtils.lineSeparator());
			logFileAccesses();
			trx.commit();
			// The end marker is only written once commit has returned.
			this.writer.write("__Configuration end__");

		} catch (final Exception e) {

			trx.rollback();
			e.printStackTrace();

		} finally {

			StreamUtils.closeAll(this.writer);
			trx.release();
			RequestContext.clear();
		}
	}


	private void openWriter() throws IOException {

		File logDir = new File(AppUtils.getHomeDir(), "logs");

		if (logDir.exists() == false) {

			logDir.mkdirs();
		}

		File logFile = new File(logDir, "book_file_access_control_configuration_" + BuildInfo.getBuildNumber() + ".log");
		// Append mode, so reruns with the same build number add to one file.
		this.writer = new BufferedWriter(new FileWriter(logFile, true));
	}


	private void logFileAccesses() throws IOException {

		final Condition where = new Condition();
		where.addNull("TYPE", "FILE");

		for (final Upload upload : ModelDao.findAllWhere(Upload.class, where)) {

			logFileAccess(upload);
		}
	}


	private void logFileAccess(final Upload upload) throws IOException {

		final String fileId = upload.getId();

		final Condition where = new Condition();
		where.contains("CONTENT", fileId);

		// A substring match, so one element can link several files, and two elements of one book
		// make two saves for the same file and book.
		for (final ChapterElement element : ModelDao.findAllWhere(ChapterElement.class, where)) {

			System.out.print(".");

			Chapter chapter = element.getChapter();
			String bookId = (String) chapter.getAttribute("BOOK_ID");
			AccessControl fileAccessControl = new AccessControl();
			fileAccessControl.assign(AccessControlType.BOOK_FILE, fileId, bookId);

			fileAccessControl.save2();

			this.writer.write(String.format("File(%s) is accessed by Book(%s)", fileId, bookId));
			this.writer.write(AppUtils.lineSeparator());
		}
	}
}
