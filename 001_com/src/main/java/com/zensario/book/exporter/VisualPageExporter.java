/*
 * Writes one visual page to the shared BookExporter as a page element with title, type, layout and
 * parent properties, the remaining attributes and the content. It then passes the same content to
 * the content sink. IOException is rethrown as a RuntimeException.
 */
package com.zensario.book.exporter;

import com.zensario.visual.domain.VisualPage;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * Exports visual pages in a book or book table of content into a XML file.
 */
class VisualPageExporter {

    private Logger logger = Logger.getLogger(VisualPageExporter.class.getName());

    private BookExporter writer;
    /**
     * Receives the content of every exported page, so the caller can inspect all pages together
     * after export.
     */
    private ImageIdCollector contentSink;

    VisualPageExporter(BookExporter writer, ImageIdCollector contentSink) {
        this.writer = writer;
        this.contentSink = contentSink;
    }

    final void exportVisualPage(VisualPage page) {
        try {
            logger.fine("visual page: " + page.getTitle() + " " + page.getId() + " is exported.");
            // Export page
            writer.write("<page id=\"" + page.getId() + "\">"); // $NON-NLS-1$
            writer.write("<properties>"); // $NON-NLS-1$
            writer.writeProperty("title", page.getTitle());
            writer.writeProperty("type", page.getType());
            // Layout and parent ids are read from the page's attribute map and cast to String.
            writer.writeProperty("layout_id", (String)page.getAttribute("LAYOUT_ID"));
            writer.writeProperty("parent_id", (String)page.getAttribute("PARENT_ID"));

            writer.writeAttributes(page);
            writer.write("</properties>");  // $NON-NLS-1$
            writer.writeContent(page.getContent());
            writer.write("</page>"); // $NON-NLS-1$

            // The leading newline keeps the content of consecutive pages apart in the sink.
            contentSink.append("\n" + page.getContent());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
