/*
 * A PDF component built from markup text that it lays out and draws as lines. buildItems rewrites
 * the text for PDF export and parses it into chunks once. getLines builds lines once, with the
 * first width it receives, and later calls return those lines until invalidateLines clears them.
 * draw sends the lines to a LineRenderer, and the no-argument getHeight needs the lines to exist
 * already.
 */
package com.zensario.pdf.layout;

import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.render.HtmlRewriter;
import com.zensario.pdf.PdfUtils;
import com.zensario.pdf.component.ElementWriter;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.style.ResolvedStyle;

import java.util.List;

public class Paragraph extends PdfComponent {

	private List<Line> lines;
	/**
	 * Parsed once by buildItems; text changed after that is not parsed again.
	 */
	private List<TextChunk> items;
	private String text;
	private boolean hyphenate;

	public Paragraph(final String text) {
		this.text = text;
	}

	public Paragraph(final String text, final ResolvedStyle style) {
		this(text, style, false);
	}

	public Paragraph(final String text, final ResolvedStyle style, final boolean hyphenated) {
		super(style);
		this.text = text;
		hyphenate = hyphenated;
	}

	public final String getText() {
		return text;
	}

	final List<TextChunk> buildItems() {
		if (items == null) {
			// The rewritten markup replaces text, so getText and toString return it from then on.
			text = new HtmlRewriter(ExportType.PDF).rewrite(text);
			items = new HtmlTextParser(hyphenate).parse(text, style);
		}
		return items;
	}

	public final void appendText(final String more) {
		text += more;
	}

	public void draw(final ElementWriter canvas, final float width) {
		draw(canvas, width, null);
	}

	/**
	 * A block-level paragraph is its own sink. An inline one uses root when given, and otherwise
	 * paints directly.
	 */
	public final void draw(final ElementWriter canvas, final float width, final PdfComponent root) {
		final LineRenderer renderer = new LineRenderer();
		if (isBlockLevel()) {
			renderer.render(canvas, getLines(width), this);
		} else {
			if (root != null) {
				renderer.render(canvas, getLines(width), root);
			} else {
				renderer.render(canvas, getLines(width));
			}
		}
	}

	/**
	 * The width matters only on the first call, when lines are built and cached.
	 */
	public final List<Line> getLines(final float width) {
		if (lines == null) {
			lines = new LineBuilder(this, width).buildLines();
		}
		return lines;
	}

	@Override
	public final float getHeight() {
		// Throws until getLines or draw has built the lines.
		if (lines == null) {
			throw new IllegalStateException("call_get_lines_before_calling_get_height");
		}
		float total = 0f;
		for (Line line : lines) {
			total += line.getHeight();
		}
		return total;
	}

	@Override
	public final float getHeight(final float width) {
		float total = 0f;
		for (Line line : getLines(width)) {
			total += line.getHeight();
		}
		return total;
	}

	@Override
	public final boolean fits(final float pageHeight, final float currentPos) {
		// currentPos is not used; the check is delegated to PdfUtils.fitsOnPage with the page
		// height.
		return PdfUtils.fitsOnPage(this, pageHeight);
	}

	@Override
	protected void layout(final float y) {
		draw(writer, y);
	}

	protected final void invalidateLines() {
		lines = null;
	}

	@Override
	public String toString() {
		return text;
	}

}
