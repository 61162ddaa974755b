/*
 * Makes ResourceBundle load bundles only from XML resources, reading each one into an
 * XmlResourceBundle.
 */
package com.zensario.base.tool.i18n;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public final class XmlBundleControl extends ResourceBundle.Control {
	public final List getFormats(String baseName) {
		return Collections.singletonList(bundleFormat);
	}

	public final ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader,
			boolean reload) throws IOException {
		ResourceBundle bundle = null;
		if (baseName == null || locale == null || format == null || loader == null)
			throw new NullPointerException();
		if (!format.equals(bundleFormat))
			return null;
		// For base name "messages" and the Korean locale these give the resource
		// "messages_ko.xml".
		String bundleName = toBundleName(baseName, locale);
		String resourceName = toResourceName(bundleName, format);
		URL url = loader.getResource(resourceName);
		// Returning null lets ResourceBundle move on to the next candidate locale instead of
		// failing.
		if (url == null)
			return null;
		URLConnection connection = url.openConnection();
		if (connection == null)
			return null;
		// On reload, URL caching is turned off so an edited file is read fresh.
		if (reload)
			connection.setUseCaches(false);
		InputStream stream = connection.getInputStream();
		if (stream == null)
			return null;
		BufferedInputStream bufferedStream = new BufferedInputStream(stream);
		try {
			bundle = new XmlResourceBundle(bufferedStream);
		} finally {
			bufferedStream.close();
		}
		return bundle;
	}

	private static String bundleFormat = "xml";
}
