/*
 * Base type for fonts that are also PDF objects. Subclasses supply encoding, widths and vertical
 * metrics, while the base keeps the resource name and an optional list of fallback fonts. The
 * no-argument constructor passes no document and serves wrappers that forward to another font.
 */
package com.zensario.pdf.syntax.font;

import com.zensario.pdf.syntax.objects.PdfObject;
import com.zensario.pdf.syntax.writer.PdfDocument;

import java.io.Closeable;
import java.io.File;
import java.util.Arrays;
import java.util.List;

public abstract class Font2 extends PdfObject implements Closeable {

	private String name;
	private List<Font2> alternatives;

	protected Font2() {
		super(null);
	}

	protected Font2(PdfDocument document, String name) {
		super(document);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isBold() {
		return false;
	}

	public boolean isItalic() {
		return false;
	}

	public final boolean hasAlternatives() {
		return (alternatives != null && !alternatives.isEmpty());
	}

	public final List<Font2> getAlternatives() {
		return alternatives;
	}

	public final void setAlternatives(Font2... alternatives) {
		// Arrays.asList gives a fixed-size list backed by the passed array.
		this.alternatives = Arrays.asList(alternatives);
	}

	public abstract boolean canEncode(char c);

	public abstract float getStringWidth(String text, float fontSize);

	public abstract float getCharWidth(char c, float fontSize);

	public abstract byte[] encode(String text);

	public abstract int getAscent();

	public abstract int getDescent();

	public abstract int getCapHeight();

	/**
	 * Returns null unless a subclass has a backing file.
	 */
	public File getFile() {
		return null;
	}

	@Override
	public void close() {
		/* Override as Needed */
	}

}
