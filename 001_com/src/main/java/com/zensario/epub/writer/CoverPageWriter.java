/*
 * Writes the EPUB cover page content into the given builder: an image div when a cover is set,
 * then the escaped book title as an h1.
 */
package com.zensario.epub.writer;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ExportType;
import com.zensario.epub.packaging.HelpEpubExporter;
import com.zensario.epub.packaging.HelpResources;

public final class CoverPageWriter extends HelpManager {

    private BookContentUtils cover;

    public CoverPageWriter(Book book, HelpEpubExporter exporter, HelpResources resources, BookContentUtils cover) {
        super(book, exporter, resources, ExportType.EPUB);
        this.cover = cover;
    }

    @Override
    public final void writeContent(HtmlBuilder htmlBuilder) {
        // With no cover, the page holds only the title.
        if (cover != null) {
            // Closing tags are written through openTag with a leading slash.
            htmlBuilder.openTag("div", "id", "cover_image").emptyTag("img", "src", cover.getHref())
                    .openTag("/div");
        }
        htmlBuilder.openTag("h1", "id", "cover_title", "class", "chapter_title")
                .appendEscapedHtml(getBook().getTitle()).openTag("/h1");
    }

}
