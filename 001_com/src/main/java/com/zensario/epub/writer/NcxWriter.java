/*
 * Writes OPS/book.ncx under the given root directory. The output is an NCX 2005-1 document whose
 * head carries the book's uid, followed by the escaped title and author. Its navMap is filled by
 * NavMapWriter with the same ChapterLinkResolver. The whole document is built in memory and
 * written once as UTF-8.
 */
package com.zensario.epub.writer;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.epub.cache.ChapterLinkResolver;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

public final class NcxWriter {

    private Book book;

    private ChapterLinkResolver exporter;

    public NcxWriter(Book book, ChapterLinkResolver exporter) {
        this.book = book;
        this.exporter = exporter;
    }

    public final void write(File rootDir) throws IOException {
        HtmlBuilder htmlBuilder = new HtmlBuilder();

        // 고유 문서 ID를 정의합니다.
        String id = AppUtils.identity(book.getId());

        // 헤더 영역을 작성합니다.
        htmlBuilder.appendText("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
        htmlBuilder.appendText(
                "<!DOCTYPE ncx PUBLIC \"-//NISO//DTD ncx 2005-1//EN\" \"http://www.daisy.org/z3986/2005/ncx-2005-1.dtd\">\n");
        htmlBuilder.openTag("ncx", "version", "2005-1", "xmlns", "http://www.daisy.org/z3986/2005/ncx/");

        // 문서 메타정보를 추가합니다.
        htmlBuilder.openTag("head");
        htmlBuilder.emptyTag("meta", "name", "dtb:uid", "content", id);
        htmlBuilder.openTag("/head");

        // 책 제목을 작성합니다.
        htmlBuilder.openTag("docTitle");
        htmlBuilder.openTag("text").appendEscapedHtml(book.getName()).openTag("/text");
        htmlBuilder.openTag("/docTitle");

        // 책 저자를 작성합니다.
        htmlBuilder.openTag("docAuthor");
        htmlBuilder.openTag("text").appendEscapedHtml(book.getAuthor()).openTag("/text");
        htmlBuilder.openTag("/docAuthor");

        // 목차를 작성합니다.
        htmlBuilder.openTag("navMap");
        
        NavMapWriter navWriter = new NavMapWriter(exporter);
        // A new NavMapWriter is made for each call, so playOrder starts again at 1 for each file
        // written.
        navWriter.writeNavMap(htmlBuilder);
        
        htmlBuilder.openTag("/navMap");

        // 문서 닫기
        htmlBuilder.openTag("/ncx");

        // FileUtils.writeStringToFile creates the missing OPS parent directory.
        File file = new File(rootDir, "OPS/book.ncx");

        FileUtils.writeStringToFile(file, htmlBuilder.toString(), StandardCharsets.UTF_8);
    }
}
