/*
 * Serves, uploads and deletes stored images addressed by an upload id in path segment 2. get() and
 * thumbnail() share serveImage. It answers any conditional request with 304, sets one-year cache
 * headers, then streams the upload's bytes. It sends a fixed unsupported-image file for a
 * non-image or the UNSUPPORTED_IMAGE marker id, and an unavailable-image file when no upload
 * matches. upload() hands the request to UploadHandler under a key whose progress monitorProgress
 * reports.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Upload;
import com.zensario.base.domain.UploadType;
import com.zensario.base.tool.sql.Transactional;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.upload.UploadHandler;
import com.zensario.model.ModelDao;

import java.io.File;
import java.net.SocketException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

@Route(
		path = "/image"
)
public class ImageController
		extends RequestController {
	private Logger logger = Logger.getLogger(ImageController.class.getName());

	public void get() {
		serveImage(false);
	}

	public void thumbnail() {
		serveImage(true);
	}

	private void serveImage(boolean thumbnail) {
		// Any non-blank If-Modified-Since header gets 304 without comparing dates or looking up
		// the upload.
		if (StringUtils.isNotBlank(request.getHeader("if-modified-since"))) {
			response.setStatus(304);
			return;
		}

		parseMultipart();

		String id = getPathSegment(2);
		try {
			if ("UNSUPPORTED_IMAGE".equals(id)) {
				parseJsonBody();
				return;
			}

			Upload upload = ModelDao.findById(Upload.class, id);
			if (upload != null) {
				if (upload.isImage()) {
					writeImage(thumbnail, upload);
				} else {
					parseJsonBody();
				}
			} else {
				ensureWriter();
			}
		} catch (RuntimeException e) {
			// When the deepest cause is a SocketException, such as a client closing the connection
			// mid-write, it is only logged at FINE together with the id. Any other runtime failure
			// is rethrown.
			Throwable rootCause = ExceptionUtils.getRootCause(e);
			if ((rootCause instanceof SocketException)) {
				logger.fine(rootCause.toString() + " " + id);
			} else {
				throw e;
			}
		}
	}

	/**
	 * Sets Last-Modified to now and Expires one year ahead, since Calendar field 1 is
	 * Calendar.YEAR. This matches max-age 31536000 seconds, which is 365 days.
	 */
	private void parseMultipart() {
		DateFormat dateFormat = WebUtils.getHttpDateFormat();
		Calendar calendar = Calendar.getInstance();
		response.setHeader("Last-Modified", dateFormat.format(calendar.getTime()));

		calendar.add(1, 1);
		response.setHeader("Cache-Control", "public, max-age=31536000");
		response.setHeader("Expires", dateFormat.format(calendar.getTime()));
	}

	protected final void writeImage(boolean thumbnail, Upload upload) {
		String mimeType = upload.getContentType();
		this.response.setContentType(mimeType);
		// The decoded form is written only for thumbnail requests where applyPostSaveAnnotation()
		// returns true; otherwise the stored bytes are sent as they are.
		if ((thumbnail) && (upload.applyPostSaveAnnotation())) {
			upload.writeDecodedTo(this.response.getOutputStream());
		} else {
			upload.writeTo(this.response.getOutputStream());
		}
	}

	protected final void parseJsonBody() {
		// Both fallback images resolve under the directory named by a system property; if that
		// property is unset, the path begins with the text null.
		sendImage(new File(System.getProperty("3rabbitz.home")
				+ "/web/resource/image/book/editor/unsupported_image.png"));
	}

	protected final void ensureWriter() {
		sendImage(new File(System.getProperty("3rabbitz.home")
				+ "/web/resource/image/book/editor/unavailable_image.png"));
	}

	@Transactional
	public void upload() {
		String key = getPathSegment(2);

		UploadHandler uploadHandler = new UploadHandler(key, request);
		uploadHandler.handleFiles(new ImageUploadHandler(this, key));
	}

	public void monitorProgress() {
		UploadHandler.writeProgress(getPathSegment(2), response);
	}

	@Transactional
	public void remove()
	{
		// The file on disk is deleted before the record, and an unknown id does nothing.
		Upload upload = ModelDao.findById(Upload.class, getPathSegment(2));
		if (upload != null) {
			File file = upload.getFile();
			if (file.exists()) {
				file.delete();
			}

			upload.delete();
		}
	}

	// upload type from the third path segment, STYLE when it is missing
	UploadType getUploadType() {
		String type = getPathSegment(3);
		if (StringUtils.isBlank(type)) {
			return UploadType.STYLE;
		}
		return UploadType.valueOf(type.toUpperCase());
	}
}
