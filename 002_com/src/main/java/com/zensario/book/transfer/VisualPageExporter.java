/*
 * Writes one visual page as a page element, with its properties and CDATA content, through the
 * shared BookExporter. It also passes the raw content to an ImageReferenceSet. IOExceptions are
 * rethrown unchecked.
 */
package com.zensario.book.transfer;

import com.zensario.visual.domain.VisualPage;

import java.io.IOException;
import java.util.logging.Logger;

class VisualPageExporter
{
    private Logger log = Logger.getLogger(VisualPageExporter.class.getName());

    private BookExporter xmlWriter;
    private ImageReferenceSet contentBuffer;

    VisualPageExporter(BookExporter xmlWriter, ImageReferenceSet contentBuffer) {
        this.xmlWriter = xmlWriter;
        this.contentBuffer = contentBuffer;
    }

    final void exportPage(VisualPage page) {
        try {
            log.fine("visual page: " + page.getTitle() + " " + page.getId() + " is exported.");

            writePage(page);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    private void writePage(VisualPage page) throws IOException {
        xmlWriter.writeRaw("<page id=\"" + page.getId() + "\">");
        xmlWriter.writeRaw("<properties>");
        xmlWriter.writeProperty("title", page.getTitle());
        xmlWriter.writeProperty("type", page.getType());
        xmlWriter.writeProperty("layout_id", (String) page.getAttribute("LAYOUT_ID"));
        xmlWriter.writeProperty("parent_id", (String) page.getAttribute("PARENT_ID"));
        xmlWriter.writeBookAttributes(page);
        xmlWriter.writeRaw("</properties>");

        // Each ]]> in the content is split across two CDATA sections so the section cannot end
        // early: a]]>b is written as a]]]]><![CDATA[>b, which reads back as a]]>b.
        xmlWriter.writeRaw(String.format("<content><![CDATA[%s]]></content>", String.valueOf(page.getContent()).replace("]]>", "]]]]><![CDATA[>")));

        xmlWriter.writeRaw("</page>");

        // The leading newline keeps this page's content apart from what the set already holds.
        contentBuffer.addContent("\n" + page.getContent());
    }

}
