/*
 * Writes a page layout as XML in the shape PageLayoutXmlReader reads. That is a page-layout root,
 * then a properties block when a PdfPageLayout was given, then each item's own toXml output inside
 * items. When built from a bare item list, it writes an empty name and no properties block. write
 * stores its target in a field that both helpers use, so the helpers only work during a write
 * call.
 */
package com.zensario.book.domain.layout;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.regex.Pattern;

public final class PageLayoutWriter {

	private List<LayoutItem> items;
	private Writer writer;
	private PdfPageLayout layout;

	public PageLayoutWriter(List<LayoutItem> items) {
		this.items = items;
	}

	public PageLayoutWriter(PdfPageLayout pageLayout) {
		this.layout = pageLayout;
		this.items = layout.getItems();
	}

	public final void write(Writer writer) {
		this.writer = writer;
		try {
			writeLine("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			// A null layout name is written as an empty attribute.
			writeFormatted("<page-layout name=\"%s\">\n", layout == null ? "" : escapeAttribute(layout.getName()));
			if (layout != null) {
				writeLine("<properties>");
				// These names are the keys PageLayoutXmlReader binds back onto PdfPageLayout
				// properties.
				writeFormatted("<property name=\"%s\" value=\"%s\" />\n", "paper_size", layout.getPaperSize());
				writeFormatted("<property name=\"%s\" value=\"%s\" />\n", "height", layout.getHeight());
				writeFormatted("<property name=\"%s\" value=\"%s\" />\n", "width", layout.getWidth());
				writeFormatted("<property name=\"%s\" value=\"%s\" />\n", "margin_top", layout.getMarginTop());
				writeFormatted("<property name=\"%s\" value=\"%s\" />\n", "margin_bottom", layout.getMarginBottom());
				writeFormatted("<property name=\"%s\" value=\"%s\" />\n", "margin_inside_left", layout.getMarginInsideLeft());
				writeFormatted("<property name=\"%s\" value=\"%s\" />\n", "margin_outside_left", layout.getMarginOutsideLeft());
				writeFormatted("<property name=\"%s\" value=\"%s\" />\n", "margin_inside_right", layout.getMarginInsideRight());
				writeFormatted("<property name=\"%s\" value=\"%s\" />\n", "margin_outside_right", layout.getMarginOutsideRight());
				writeLine("</properties>");
			}
			writeLine("<items>");
			for (LayoutItem item : items)
				writeLine(item.toXml());
			writeLine("</items>");
			writeLine("</page-layout>");
		}
		catch (IOException e) {
			// Any output written before the IOException stays in the writer.
			throw new RuntimeException(e);
		}
	}

	private void writeFormatted(String format, Object... args) throws IOException {
		writeLine(String.format(format, args));
	}

	private void writeLine(String line) throws IOException {
		// Because a newline is always added, formats that already end in "\n" leave a blank line
		// after them.
		writer.write(line + "\n");
	}

	private static String escapeAttribute(String string) {
		if (string == null)
			return "";
		// The ampersand is replaced first so the entities added afterwards stay intact. Unlike
		// LayoutItem.escapeXml, null becomes an empty string here.
		return string.replaceAll("&", "&#38;").replaceAll(Pattern.quote("\""), "&#34;").replaceAll("<", "&#60;").replaceAll(">", "&#62;");
	}

}
