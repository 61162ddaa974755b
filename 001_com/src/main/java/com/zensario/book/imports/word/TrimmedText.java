/*
 * Wraps a string whose toString trims surrounding whitespace, and null stays null.
 */
package com.zensario.book.imports.word;

import org.apache.commons.lang3.StringUtils;

/**
 * Docx text-trimmer
 */
final class TrimmedText {
	
	private String text;
	
	TrimmedText(String text) {
		this.text = text;
	}

	@Override
	public final String toString() {
		return StringUtils.trim(text);
	}
	
}
