package com.zensario.book.imports.word;

/**
 * chapter tag for a Word page break; it has no content of its own.
 */
final class ServletPathElement extends WordElement {

	ServletPathElement(String type) {
		super(type, null);
	}

}
