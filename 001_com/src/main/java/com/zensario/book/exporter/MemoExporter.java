/*
 * Writes one memo to the shared BookExporter as a memo element with its id, a title property, the
 * remaining attributes and the content. IOException is rethrown as a RuntimeException.
 */
package com.zensario.book.exporter;

import com.zensario.memo.model.Memo;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * Exports memos in a book or book table of content into a XML file.
 */
class MemoExporter {

    private Logger logger = Logger.getLogger(MemoExporter.class.getName());

    /**
     * Output goes through the book exporter, so a memo lands in the same stream as the rest of the
     * book.
     */
    private BookExporter writer;

    MemoExporter(BookExporter writer, ImageIdCollector contentSink) {
        this.writer = writer;
    }

    final void exportMemo(Memo memo) {
        try {
            logger.fine("memo: " + memo.getTitle() + " " + memo.getId() + " is exported.");
            // Export memo
            writer.write("<memo id=\"" + memo.getId() + "\">"); // $NON-NLS-1$
            writer.write("<properties>"); // $NON-NLS-1$
            writer.writeProperty("title", memo.getTitle());

            writer.writeAttributes(memo);
            writer.write("</properties>");  // $NON-NLS-1$
            writer.writeContent(memo.getContent());
            writer.write("</memo>"); // $NON-NLS-1$
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
