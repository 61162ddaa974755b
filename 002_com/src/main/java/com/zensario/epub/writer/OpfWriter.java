/*
 * Builds the OPF 2.0 package document, with metadata, manifest, spine and guide, and writes it to
 * OPS/book.opf. itemIds holds the content document ids in reading order; callers add them with
 * addItemId before calling writeOpf. The same list drives both the manifest entries, each assumed
 * to be id plus ".xhtml", and the spine order. The manifest also lists the stylesheet when an EPUB
 * theme exists, the cover image, every packaged resource and the NCX file.
 */
package com.zensario.epub.writer;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.Book;
import com.zensario.epub.resource.EpubResources;
import com.zensario.util.AppEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FileUtils;

public final class OpfWriter
{
    private Book book;
    private CoverImage cover;
    private EpubResources resources;
    /**
     * Kept in insertion order, and duplicates are not filtered.
     */
    private List itemIds;

    public OpfWriter(Book book, CoverImage cover, EpubResources resources)
    {
        this.book = book;
        this.cover = cover;
        this.resources = resources;
        this.itemIds = new ArrayList();
        // Puts the cover page first, so it opens the spine.
        this.itemIds.add("rabbitz_cover");
    }

    public final void addItemId(String id)
    {
        this.itemIds.add(id);
    }

    public final void writeOpf(File targetDir) throws IOException
    {
        HtmlWriter writer = new HtmlWriter();
        writer.appendRaw("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
        writer.openTag("package",
                "unique-identifier", "BookId",
                "version", "2.0",
                "xmlns", "http://www.idpf.org/2007/opf");

        writeMetadata(writer);
        writeManifest(writer);
        writeSpine(writer);
        writeGuide(writer);

        writer.openTag("/package");

        File opfFile = new File(targetDir, "OPS/book.opf");
        FileUtils.writeStringToFile(opfFile, writer.toString(), "UTF-8");
    }

    private void writeMetadata(HtmlWriter writer)
    {
        writer.openTag("metadata",
                "xmlns:dc", "http://purl.org/dc/elements/1.1/",
                "xmlns:opf", "http://www.idpf.org/2007/opf");
        writer.openTag("dc:title").appendEscaped(book.getTitle()).openTag("/dc:title");

        writer.openTag("dc:creator", "opf:role", "aut").appendEscaped(book.getAuthor()).openTag("/dc:creator");
        // Today's date in the default time zone, written as a four-digit year, month and day
        // joined by hyphens.
        writer.openTag("dc:date").appendRaw(String.format("%1$tY-%1$tm-%1$td", new GregorianCalendar())).openTag("/dc:date");
        // A missing subject still produces an empty dc:subject element.
        String subject = book.getSubject() == null ? "" : book.getSubject();
        writer.openTag("dc:subject").appendEscaped(subject).openTag("/dc:subject");
        // The id BookId must match the unique-identifier attribute of the package element.
        writer.openTag("dc:identifier", "id", "BookId").appendRaw(AppEnvironment.identity(book.getId())).openTag("/dc:identifier");
        // Uses Locale.toString, so a locale with a country is written in a form like en_US.
        writer.openTag("dc:language").appendRaw(book.getLocale().toString()).openTag("/dc:language");

        if (cover != null)
        {
            // The content value must equal the manifest id of the cover image item.
            writer.emptyTag("meta", "name", "cover", "content", "bookCover");
        }
        writer.openTag("/metadata");
    }

    private void writeManifest(HtmlWriter writer)
    {
        writer.openTag("manifest");
        for (Iterator iterator = itemIds.iterator(); iterator.hasNext();)
        {
            String item = (String) iterator.next();
            writer.emptyTag("item", "id", item, "href", item + ".xhtml", "media-type", "application/xhtml+xml");
        }
        if (book.getEpubTheme() != null)
        {
            writer.emptyTag("item", "id", "stylesheet", "href", "css/book.css", "media-type", "text/css");
        }
        if (cover != null)
        {
            writer.emptyTag("item", "id", "bookCover", "href", cover.getPath(), "media-type", cover.getContentType());
        }
        int key = 0;
        // Each resource must be a CoverImage for this cast. Ids are pre-incremented, so they run
        // dataItem1, dataItem2, and so on.
        for (CoverImage resource : (Collection<CoverImage>) resources.getAll())
        {
            writer.emptyTag("item", "id", "dataItem" + ++key, "href", resource.getPath(), "media-type", resource.getContentType());
        }
        // The id ncx is the one that the spine's toc attribute refers to.
        writer.emptyTag("item", "id", "ncx", "href", "book.ncx", "media-type", "application/x-dtbncx+xml");
        writer.openTag("/manifest");
    }

    private void writeSpine(HtmlWriter writer)
    {
        writer.openTag("spine", "toc", "ncx");
        for (Iterator iterator = itemIds.iterator(); iterator.hasNext();)
        {
            String item =  (String) iterator.next();
            // Every content document is marked linear and read in the order it was added.
            writer.emptyTag("itemref", "idref", item, "linear", "yes");
        }
        writer.openTag("/spine");
    }

    private static void writeGuide(HtmlWriter writer)
    {
        writer.openTag("guide");
        // The guide title is the localized text for the label.cover key.
        writer.emptyTag("reference", "href", "rabbitz_cover.xhtml", "type", "cover", "title", I18n.getText("label.cover"));
        writer.openTag("/guide");
    }
}
