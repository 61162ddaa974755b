/*
 * Builds the core properties XML. declareNamespaces adds the four prefixes that the body's
 * elements use, and writeBody writes the book's title and creator, then the created and modified
 * times.
 */
package com.zensario.word.part;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

import org.apache.commons.text.StringEscapeUtils;

/**
 * The document properties (docProps/core.xml): the book's title and author, and the time written.
 */
public final class CorePropertiesPart extends OpenXmlPart {

    private final Book book;

    public CorePropertiesPart(Book book) {
        super("cp:coreProperties", "docProps/core.xml");
        this.book = book;
    }

    @Override
    protected void declareNamespaces() {
        addAttribute("xmlns:cp", "http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
        addAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
        addAttribute("xmlns:dcterms", "http://purl.org/dc/terms/");
        addAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
    }

    @Override
    protected void writeBody(HtmlBuilder writer) {
        // One timestamp is taken, so created and modified are equal. It is cut to whole seconds,
        // so the ISO-8601 text from Instant.toString has no fractional part. The W3CDTF type given
        // below expects this form.
        String now = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
        // Title and author are escaped for XML 1.0 because appendRaw writes them as given. The
        // timestamp needs no escaping.
        writer.openTag("dc:title").appendRaw(StringEscapeUtils.escapeXml10(book.getTitle())).openTag("/dc:title");
        writer.openTag("dc:creator").appendRaw(StringEscapeUtils.escapeXml10(book.getAuthor())).openTag("/dc:creator");
        writer.openTag("dcterms:created", "xsi:type", "dcterms:W3CDTF").appendRaw(now).openTag("/dcterms:created");
        writer.openTag("dcterms:modified", "xsi:type", "dcterms:W3CDTF").appendRaw(now).openTag("/dcterms:modified");
    }
}
