/*
 * Wraps a Properties object loaded from the XML properties format so that ResourceBundle can look
 * up its keys.
 */
package com.zensario.base.tool.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

final class XmlResourceBundle extends ResourceBundle {
	XmlResourceBundle(InputStream in) throws IOException {
		properties.loadFromXML(in);
	}

	protected final Object handleGetObject(String key) {
		// A missing key returns null, which lets ResourceBundle fall back to the parent bundle.
		return properties.getProperty(key);
	}

	public final Enumeration getKeys() {
		Set<String> handleKeys = properties.stringPropertyNames();
		return Collections.enumeration(handleKeys);
	}

	private Properties properties = new Properties();
}
