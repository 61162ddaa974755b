/*
 * Marks a font as bold and/or italic without a separate face, forwarding metrics, encoding and
 * output to the wrapped font. The factories return null for a null font, which lets lookup chains
 * pass a missing font through. Wrappers can nest, and their flags accumulate across the chain.
 */
package com.zensario.pdf.syntax.font;

import com.zensario.pdf.PdfOutputStream;

import java.io.File;

public final class StyledFont extends Font2 {

	private Font2 base;
	private boolean bold;
	private boolean italic;

	public static Font2 asBold(Font2 font) {
		return ((font == null) ? null : new StyledFont(font, true, false));
	}

	public static Font2 asItalic(Font2 font) {
		return ((font == null) ? null : new StyledFont(font, false, true));
	}

	public static Font2 asBoldItalic(Font2 font) {
		return ((font == null) ? null : new StyledFont(font, true, true));
	}

	private StyledFont(Font2 base, boolean bold, boolean italic) {
		this.base = base;
		// When wrapping another StyledFont, a flag not requested here is taken from the base, so
		// asItalic(asBold(f)) reports both bold and italic.
		this.bold = (bold || asStyled(base) == null) ? bold : base.isBold();
		this.italic = (italic || asStyled(base) == null) ? italic : base.isItalic();
	}

	/**
	 * Follows base links through every nested StyledFont to the innermost unstyled font; two
	 * layers over an embedded font return that embedded font.
	 */
	private Font2 checkNumbered() {
		StyledFont styledFont = this;
		StyledFont nextFont = styledFont;
		while ((nextFont = asStyled(styledFont.base)) != null) {
			styledFont = nextFont;
		}
		return styledFont.base;
	}

	private static StyledFont asStyled(Font2 font) {
		return (font instanceof StyledFont) ? (StyledFont) font : null;
	}

	@Override
	public final boolean isBold() {
		return bold;
	}

	@Override
	public final boolean isItalic() {
		return italic;
	}

	@Override
	public final String getName() {
		return base.getName();
	}

	@Override
	public final boolean canEncode(char c) {
		return base.canEncode(c);
	}

	@Override
	public final float getStringWidth(String text, float fontSize) {
		return base.getStringWidth(text, fontSize);
	}

	@Override
	public final float getCharWidth(char c, float fontSize) {
		return base.getCharWidth(c, fontSize);
	}

	@Override
	public final byte[] encode(String text) {
		return base.encode(text);
	}

	@Override
	public final int getAscent() {
		return base.getAscent();
	}

	@Override
	public final int getDescent() {
		return base.getDescent();
	}

	@Override
	public final int getCapHeight() {
		return base.getCapHeight();
	}

	@Override
	public final void writeTo(PdfOutputStream s) {
		base.writeTo(s);
	}

	@Override
	public final File getFile() {
		// Uses the innermost font, because that is where a file-backed subclass can answer.
		return checkNumbered().getFile();
	}

	@Override
	public final void close() {
		base.close();
	}

	@Override
	public final String toString() {
		return base.toString();
	}

}
