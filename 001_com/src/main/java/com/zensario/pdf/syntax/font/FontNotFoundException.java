/*
 * Unchecked error raised when a font family cannot be found. The message holds the lookup key,
 * such as "cannot_find_font(Serif+bold)", and the field keeps the requested name.
 */
package com.zensario.pdf.syntax.font;

public final class FontNotFoundException extends IllegalArgumentException {

	private static final long serialVersionUID = -8625915414032119376L;

	private String fontName;

	public FontNotFoundException(String fontName, String fontKey) {
		super(new StringBuilder("cannot_find_font").append('(').append(fontKey).append(')').toString());
		this.fontName = fontName;
	}

	public final String getFontName() {
		return fontName;
	}

}
