/*
 * Downloads an image over HTTP or HTTPS into a randomly named file in the application's temporary
 * directory. download stores the response's Content-Type header in a field that getContentType
 * later trims, so the type reflects the most recent download on this instance.
 */
package com.zensario.book.domain.element;

import com.zensario.base.domain.AppSettings;
import com.zensario.theme.context.NoticeType;
import com.zensario.theme.context.NumberingContext;
import com.zensario.util.AppEnvironment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;

public class ImageDownloader {

	private String contentType;
	private Logger logger = Logger.getLogger(ImageDownloader.class.getName());

	public final File downloadImage(String imgUrl) {
		File result = new File(AppSettings.ioTempDir.getDirectory(), AppEnvironment.randomHexToken());
		try {
			download(imgUrl, result);
		} catch (Exception e) {
			// Failures are logged and recorded as a notice instead of being thrown, and the file
			// is still registered for temp cleanup and returned.
			logger.log(Level.WARNING, "unavaiable_image: " + imgUrl, e);
			NumberingContext.current().addNotice(NoticeType.UNAVAILABLE_IMAGE);
		}
		NumberingContext.current().addTempFile(result);
		return result;
	}

	@SneakyThrows
	public final void download(String httpUrl, File file) {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			URL url = new URL(httpUrl);
			String protocol = url.getProtocol();
			// Other protocols, such as file or ftp, are rejected before any connection is opened.
			if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
				throw new MalformedURLException("Unsupported protocol: " + protocol);
			}
			URLConnection conn = url.openConnection();
			// Read before the body, and stays null when the server sends no such header.
			contentType = conn.getHeaderField("Content-Type");
			in = new BufferedInputStream(conn.getInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));
			byte[] buf = new byte[1024];
			int offset;
			while ((offset = in.read(buf)) != -1) {
				out.write(buf, 0, offset);
			}
		} finally {
			AppEnvironment.context.closeQuietly(in, out);
		}
	}

	/**
	 * Returns content type of the file.
	 * 
	 * @return null if content type can't be detected.
	 */
	public final String getContentType() {
		if (contentType == null) {
			return null;
		}
		// Drops parameters: "image/png; charset=x" gives "image/png".
		int semiControl = contentType.indexOf(";");
		if (semiControl == -1) {
			return contentType;
		}
		return contentType.substring(0, semiControl);
	}

}
