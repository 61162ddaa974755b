/*
 * Fetches an image URL into a randomly named file under the configured temp directory and
 * remembers the response's content type for getContentType. Download failures are logged and
 * recorded in the current NumberingContext as an unavailable-image error instead of being thrown.
 * The file is registered there as a temp file whether or not the download succeeded.
 */
package com.zensario.book.domain.render;

import com.zensario.base.domain.SystemSettings;
import com.zensario.theme.numbering.ErrorType;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;

/**
 * Downloads an image from a URL into a file and keeps its content type.
 */
public class ImageDownloader {

	private Logger logger = Logger.getLogger(ImageDownloader.class.getName());

	/**
	 * Raw Content-Type header of the last download; null before any download or when the header is
	 * absent.
	 */
	private String contentType;

	public final File downloadImage(final String urlName) {
		final File tempFile = new File(SystemSettings.ioTempDir.getDirectory(), AppUtils.randomHexToken());
		try {
			// On failure the same file is still returned, so callers may get an empty, partial or
			// nonexistent file.
			download(urlName, tempFile);
		} catch (final Exception e) {
			logger.log(Level.WARNING, "unavaiable_image: " + urlName, e);
			NumberingContext.current().addError(ErrorType.UNAVAILABLE_IMAGE);
		}
		NumberingContext.current().addTempFile(tempFile);
		return tempFile;
	}

	@SneakyThrows
	public final void download(final String urlName, final File file) {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			final URL url = new URL(urlName);
			final URLConnection urlConnection = url.openConnection();

			// The header is captured before the body is read, so getContentType reflects this
			// attempt even if copying later fails.
			contentType = urlConnection.getHeaderField("Content-Type");

			in = new BufferedInputStream(urlConnection.getInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));
			// Copies in 1024-byte chunks until read returns -1.
			final byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			AppUtils.configHelper.closeAll(in, out);
		}
	}

	public final String getContentType() {
		if (contentType == null) {
			return null;
		}
		// Drops parameters after the first ';', e.g. "text/html; charset=UTF-8" gives "text/html".
		final int ix = contentType.indexOf(";");
		if (ix == -1) {
			return contentType;
		}
		return contentType.substring(0, ix);
	}

}
