/*
 * Wraps another font so that widths are measured at a percentage of the requested size. Names,
 * encoding, vertical metrics, output and closing all pass through to the wrapped font.
 */
package com.zensario.pdf.syntax.font;

import com.zensario.pdf.PdfOutputStream;

import java.io.File;

public final class ScaledFont extends Font2 {

	private Font2 inner;
	private float scale;

	ScaledFont(Font2 font, int scale) {
		this.inner = font;
		// The scale is stored as a factor, so a scale of 120 becomes 1.2.
		this.scale = scale / 100F;
	}

	public final float checkNumbered() {
		return scale;
	}

	@Override
	public final boolean isBold() {
		return inner.isBold();
	}

	@Override
	public final boolean isItalic() {
		return inner.isItalic();
	}

	@Override
	public final String getName() {
		return inner.getName();
	}

	@Override
	public final boolean canEncode(char c) {
		return inner.canEncode(c);
	}

	@Override
	public final float getStringWidth(String s, float fontSize) {
		// With factor 0.8, a 10-point request measures the text as if it were set at 8 points.
		return inner.getStringWidth(s, fontSize * scale);
	}

	@Override
	public final float getCharWidth(char c, float fontSize) {
		return inner.getCharWidth(c, fontSize * scale);
	}

	@Override
	public final byte[] encode(String s) {
		return inner.encode(s);
	}

	@Override
	public final int getAscent() {
		return inner.getAscent();
	}

	@Override
	public final int getDescent() {
		return inner.getDescent();
	}

	@Override
	public final int getCapHeight() {
		return inner.getCapHeight();
	}

	@Override
	public final void writeTo(PdfOutputStream s) {
		// The wrapped font's own object is written, so scaling affects only measurement.
		inner.writeTo(s);
	}

	@Override
	public final File getFile() {
		return inner.getFile();
	}

	@Override
	public final void close() {
		inner.close();
	}

	@Override
	public final String toString() {
		return inner.toString();
	}

}
