/*
 * SAX handler for XML pattern files that tells sections apart by the element names "patterns" and
 * "exceptions".
 */
package com.zensario.pdf.hyphenation;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for XML pattern files; its callbacks are not implemented and throw a
 * NullPointerException.
 */
final class PatternLoader extends DefaultHandler {

	@Override
	public final void characters(char[] array, int start, int length) {
		// The buffer is sized to exactly the slice of character data the parser passed in.
		StringBuilder buffer = new StringBuilder(length);
		buffer.append(array, start, length);
		throw null;
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		throw null;
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Elements are compared by local name only; qName and namespace are not consulted.
		if (localName.equals("patterns")) {
			PatternLoader$ElementType elementType = PatternLoader$ElementType.PATTERNS;
			throw null;
		}
		if (localName.equals("exceptions")) {
			PatternLoader$ElementType elementType = PatternLoader$ElementType.EXCEPTIONS;
			throw null;
		}
		throw null;
	}
}
