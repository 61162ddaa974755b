package com.zensario.base.web;

import java.io.File;
import java.net.URLConnection;

/**
 * The content type of a file served as it is, told by its name.
 */
public final class MimeTypes {

	private MimeTypes() {
	}

	public static String getMimeType(File file) {
		String type = URLConnection.guessContentTypeFromName(file.getName());
		if (type == null && file.getName().endsWith(".css"))
			return "text/css";
		if (type == null && file.getName().endsWith(".js"))
			return "application/javascript";
		return type == null ? "application/octet-stream" : type;
	}
}
