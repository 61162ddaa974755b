/*
 * Serves images under /book_image. get resolves path segment 2 through ElementLineResolver, with
 * an optional numeric query string as the width, and inline resolves it through
 * ChapterIdExtractor. Both pass the resulting id to one dispatcher, which serves a found Upload
 * with caching headers and falls back to getRequestParameters for a null id or an unknown upload.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.ImageController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Upload;
import com.zensario.book.domain.ChapterIdExtractor;
import com.zensario.book.domain.ElementLineResolver;
import com.zensario.model.EntityDao;

import java.net.SocketException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.math.NumberUtils;

@Route(path = "/book_image")
public class BookImageController extends ImageController {
	private Logger logger = Logger.getLogger(BookImageController.class.getName());

	@Override
	public void get() {
		String queryString = request.getQueryString();
		// A query string such as "800" gives 800; a missing or non-numeric one leaves -1.
		int pageWidth = -1;
		if (NumberUtils.isNumber(queryString)) {
			pageWidth = NumberUtils.toInt(queryString, -1);
		}
		String elementId = new ElementLineResolver().resolveUploadId(getPathSegment(2), pageWidth);
		getLongParameter(elementId);
	}

	public void inline() {
		String chapterId = new ChapterIdExtractor().resolveUploadId(getPathSegment(2));
		getLongParameter(chapterId);
	}

	private void getLongParameter(String elementId) {
		try {
			// The marker "UNSUPPORTED_IMAGE" goes to parseMultipartParameters, and any other id is
			// looked up as an Upload.
			if (elementId == null) {
				getRequestParameters();
			} else if ("UNSUPPORTED_IMAGE".equals(elementId)) {
				parseMultipartParameters();
			} else {
				Upload upload = EntityDao.findFirstById(Upload.class, elementId);
				if (upload != null) {
					serveUpload(upload);
				} else {
					getRequestParameters();
				}
			}
		} catch (RuntimeException e) {
			// a closed client connection is only logged
			Throwable exception = ExceptionUtils.getRootCause(e);
			if (exception instanceof SocketException) {
				logger.fine(exception + " " + elementId);
			} else {
				// Other runtime failures propagate unchanged.
				throw e;
			}
		}
	}

	private void serveUpload(Upload upload) {
		DateFormat dateFormat = ensureWriter();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(upload.getCreateTimeInMillis());
		String lastModified = dateFormat.format(calendar.getTime());
		String ifModifiedSince = request.getHeader("if-modified-since");
		// Exact string comparison, so a 304 is sent only when the client sends back the same
		// formatted date.
		if (lastModified.equals(ifModifiedSince)) {
			response.setStatus(304);
			logger.fine(request.getServletPath() + " 304");
		} else {
			response.setHeader("Last-Modified", lastModified);
			// Expires is one year after the upload's creation time, not after now; max-age
			// 31536000 is 365 days in seconds.
			calendar.add(Calendar.YEAR, 1);
			response.setHeader("Cache-Control", "public, max-age=31536000");
			response.setHeader("Expires", dateFormat.format(calendar.getTime()));
			sendUpload(false, upload);
		}
	}

}
