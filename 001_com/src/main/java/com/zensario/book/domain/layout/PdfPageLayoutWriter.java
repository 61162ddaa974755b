/*
 * Serializes a page layout, or just a list of items, to the XML that PdfPageLayoutReader reads.
 * write emits the declaration, then a page-layout root with the escaped name. When a layout is
 * present it adds a properties block of nine fixed settings, then each item's own toXml inside
 * items. The target writer is kept in a field that write sets before the helpers use it, and write
 * neither flushes nor closes it.
 */
package com.zensario.book.domain.layout;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

public final class PdfPageLayoutWriter {
    private PdfPageLayout layout;
    private List<PdfPageLayoutItem> items;
    private Writer writer;

    /**
     * The list is stored as given; without a layout no properties block is written.
     */
    public PdfPageLayoutWriter(List<PdfPageLayoutItem> items) {
        this.items = items;
    }

    public PdfPageLayoutWriter(PdfPageLayout layout) {
        this.layout = layout;
        this.items = layout.getItems();
    }

    public final void write(Writer writer) {
        this.writer = writer;

        try {
            this.writeLine("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

            // With no layout the name is empty, and a null layout name also becomes empty.
            String name = this.layout == null ? "" : this.layout.getName();
            if (name != null) {
                // Ampersands, quotes and angle brackets become numeric references so the name fits
                // inside the attribute.
                name = PdfPageLayoutItem.escapeAttribute(name);
            } else {
                name = "";
            }
            this.writeFormatted("<page-layout name=\"%s\">\n", name);

            if (this.layout != null) {

                this.writeLine("<properties>");
                // Keys use underscores, which PdfPageLayoutReader hands to MapBinder as binding
                // names; values go through %s, so a null getter result prints "null".
                this.writeFormatted("<property name=\"%s\" value=\"%s\" />\n", "paper_size", this.layout.getPaperSize());
                this.writeFormatted("<property name=\"%s\" value=\"%s\" />\n", "height", this.layout.getHeight());
                this.writeFormatted("<property name=\"%s\" value=\"%s\" />\n", "width", this.layout.getWidth());
                this.writeFormatted("<property name=\"%s\" value=\"%s\" />\n", "margin_top", this.layout.getMarginTop());
                this.writeFormatted("<property name=\"%s\" value=\"%s\" />\n", "margin_bottom", this.layout.getMarginBottom());
                this.writeFormatted("<property name=\"%s\" value=\"%s\" />\n", "margin_inside_left", this.layout.getMarginInsideLeft());
                this.writeFormatted("<property name=\"%s\" value=\"%s\" />\n", "margin_outside_left", this.layout.getMarginOutsideLeft());
                this.writeFormatted("<property name=\"%s\" value=\"%s\" />\n", "margin_inside_right", this.layout.getMarginInsideRight());
                this.writeFormatted("<property name=\"%s\" value=\"%s\" />\n", "margin_outside_right", this.layout.getMarginOutsideRight());
                this.writeLine("</properties>");
            }

            this.writeLine("<items>");
            // The items list must not be null here.
            for (PdfPageLayoutItem item : this.items) {
                this.writeLine(item.toXml());
            }
            this.writeLine("</items>");
            this.writeLine("</page-layout>");

        } catch (IOException e) {
            // I/O failures are rethrown unchecked, and whatever was already written stays in the
            // writer.
            throw new RuntimeException(e);
        }

    }

    private void writeFormatted(String format, Object... args) throws IOException {
        String message = String.format(format, args);
        this.writeLine(message);
    }

    private void writeLine(String value) throws IOException {
        // Every call adds a newline, so format strings that already end in "\n" leave a blank line
        // after them.
        this.writer.write((value + "\n"));
    }
}
