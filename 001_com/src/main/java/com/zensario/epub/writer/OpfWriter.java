/*
 * Writes OPS/book.opf, the OPF 2.0 package document: metadata from the book, a manifest, a spine
 * and a guide pointing at the cover page. Callers register content pages with addItem before
 * calling write. The item ids, starting with the cover page id added in the constructor, drive
 * both the manifest and the spine, so the reading order is the order of registration. Stylesheet,
 * cover image and image registry entries appear only in the manifest.
 */
package com.zensario.epub.writer;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.epub.cache.ImageRegistry;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.io.FileUtils;

public final class OpfWriter {

    private Book book;

    /**
     * When null, neither the cover meta tag nor the bookCover manifest item is written.
     */
    private CoverImage cover;

    private ImageRegistry resources;

    // 패키지 항목을 아이디별로 기록합니다.
    private List<String> itemIds;

    /**
     * OPF(Open Packaging Format) 문서를 작성하기 위한 작성기입니다.
     */
    public OpfWriter(Book book, CoverImage cover, ImageRegistry resources) {
        this.book = book;
        this.cover = cover;
        this.resources = resources;
        
        this.itemIds = new ArrayList<>();
        // The cover page is added first, so it is the first manifest item and the first spine
        // entry.
        itemIds.add("rabbitz_cover");
    }

    public final void addItem(String itemId) {
        itemIds.add(itemId);
    }

    public final void write(File rootDir) throws IOException {
        HtmlBuilder htmlBuilder = new HtmlBuilder();

        // 헤더 영역을 작성합니다.
        htmlBuilder.appendText("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
        // unique-identifier points at the dc:identifier element with id BookId written below.
        htmlBuilder.openTag("package", "unique-identifier", "BookId", "version", "2.0", "xmlns", "http://www.idpf.org/2007/opf");

        // 책 정보 영역을 작성합니다.
        htmlBuilder.openTag("metadata", "xmlns:dc", "http://purl.org/dc/elements/1.1/", "xmlns:opf",
                "http://www.idpf.org/2007/opf");

        htmlBuilder.openTag("dc:title").appendEscapedHtml(book.getTitle()).openTag("/dc:title");
        htmlBuilder.openTag("dc:creator", "opf:role", "aut").appendEscapedHtml(book.getAuthor()).openTag("/dc:creator");
        // The date is the current local date, formatted as four-digit year, two-digit month and
        // two-digit day joined by hyphens.
        htmlBuilder.openTag("dc:date").appendText(String.format("%1$tY-%1$tm-%1$td", new GregorianCalendar()))
                .openTag("/dc:date");

        String subject = book.getSubject();
        htmlBuilder.openTag("dc:subject").appendEscapedHtml(subject).openTag("/dc:subject");
        
        // bookId를 추가합니다.
        htmlBuilder.openTag("dc:identifier", "id", "BookId").appendText(AppUtils.identity(book.getId()))
                .openTag("/dc:identifier");
        // 언어 코드를 추가합니다.
        htmlBuilder.openTag("dc:language").appendText(book.getLocale().toLanguageTag()).openTag("/dc:language");

        // 표지 설정을 합니다.
        if (cover != null) {
            // The content value names the bookCover manifest item written in writeManifest.
            htmlBuilder.emptyTag("meta", "name", "cover", "content", "bookCover");
        }

        // 책 정보 영역을 종료합니다.
        htmlBuilder.openTag("/metadata");

        // Manifest 영역을 작성합니다.
        writeManifest(htmlBuilder);
        // spine 영역을 작성합니다.
        writeSpine(htmlBuilder);

        // 참조 영역
        htmlBuilder.openTag("guide");
        // 표지 참조를 추가합니다.
        htmlBuilder.emptyTag("reference", "href", "rabbitz_cover.xhtml", "type", "cover",
                "title", I18n.translateCurrent("label.cover"));
        htmlBuilder.openTag("/guide");

        // 문서 닫기
        htmlBuilder.openTag("/package");

        File file = new File(rootDir, "OPS/book.opf");

        FileUtils.writeStringToFile(file, htmlBuilder.toString(), StandardCharsets.UTF_8);
    }

    private void writeManifest(HtmlBuilder htmlBuilder) {
        htmlBuilder.openTag("manifest");

        // cover를 포함한 항목 정보를 작성합니다.
        for (String id : itemIds) {
            // Each id maps to a file of the same name; e.g. rabbitz_cover gives
            // rabbitz_cover.xhtml.
            htmlBuilder.emptyTag("item", "id", id, "href", id + ".xhtml", "media-type", "application/xhtml+xml");
        }

        // css 정보를 적용합니다.
        if (book.getEpubTheme() != null) {
            htmlBuilder.emptyTag("item", "id", "stylesheet", "href", "css/book.css", "media-type", "text/css");
        }

        // 표지 이미지 정보를 추가합니다.
        if (cover != null) {
            htmlBuilder.emptyTag("item", "id", "bookCover", "href", cover.getHref(), "media-type",
                    cover.getMediaType());
        }

        // Registry images get ids dataItem1, dataItem2 and so on in the registry's order; the
        // pre-increment makes the first one 1.
        int count = 0;
        for (CoverImage item : resources.getItems()) {
            htmlBuilder.emptyTag("item", "id", "dataItem" + ++count, "href", item.getHref(), "media-type",
                    item.getMediaType());
        }

        // Navigation XML 파일 정보를 추가합니다.
        htmlBuilder.emptyTag("item", "id", "ncx", "href", "book.ncx", "media-type",
                "application/x-dtbncx+xml");

        htmlBuilder.openTag("/manifest");
    }

    private void writeSpine(HtmlBuilder htmlBuilder) {
        // toc names the ncx manifest id written by writeManifest.
        htmlBuilder.openTag("spine", "toc", "ncx");

        for (String id : itemIds) {
            htmlBuilder.emptyTag("itemref", "idref", id, "linear", "yes");
        }

        // spine 영역 닫기
        htmlBuilder.openTag("/spine");
    }

    // Names that other callers use for the members above.

    public final void addItemId(String itemId) {
        addItem(itemId);
    }

    public final void writeOpf(File rootDir) throws IOException {
        write(rootDir);
    }
}
