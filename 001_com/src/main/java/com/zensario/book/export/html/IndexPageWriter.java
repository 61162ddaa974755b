/*
 * Writes a book's start page. It renders the page with PageBuilder and rewrites its links through
 * the given HtmlExporter. A freshly rendered navigator is then spliced in right after the opening
 * tag of the r_navigator div.
 */
package com.zensario.book.export.html;

import com.zensario.book.domain.BookExport;
import com.zensario.book.library.Library;
import com.zensario.book.viewer2.LinkMapCache;
import com.zensario.book.viewer2.NavigatorPanel;
import com.zensario.theme.numbering.NumberingContext;

import java.io.File;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;

public final class IndexPageWriter {

    private BookExport book;
    private HtmlExporter exporter;
    private Library library;

    public IndexPageWriter(BookExport book, HtmlExporter exporter) {
        this(book, exporter, null);
    }

    public IndexPageWriter(BookExport book, HtmlExporter exporter, Library library) {
        super();
        this.book = book;
        this.exporter = exporter;
        this.library = library;
    }

    public final void writeIndexPage(File outputDir) {
        writePage(outputDir, "index.html");
    }

    @SneakyThrows
    public final void writePage(File outputDir, String fileName) {
        File pageFile = new File(outputDir, fileName);

        String page = new PageBuilder(book, exporter, library).render();
        page = exporter.rewriteLinks(page);
        exporter.getResources().collectIcons(page);

        String navTag = "<div class=\"r_navigator\">";
        // The file is built in three writes: the first replaces any existing file with the head up
        // to the tag, and the next two append the navigator and the rest.
        int pos = page.indexOf(navTag) + navTag.length();
        FileUtils.writeStringToFile(pageFile, page.substring(0, pos).replaceAll("/resource", "resource"),
                StandardCharsets.UTF_8);

        // The link map is refreshed before the navigator renders; the navigator HTML bypasses
        // rewriteLinks and only gets its /resource paths made relative.
        LinkMapCache.getInstance().refresh(book);
        String navigator = renderNavigator();
        FileUtils.writeStringToFile(pageFile, navigator, StandardCharsets.UTF_8, true);

        String content = page.substring(pos);
        FileUtils.writeStringToFile(pageFile, content.replaceAll("/resource", "resource"),
                StandardCharsets.UTF_8,
                true);
    }

    private String renderNavigator() {
        // Top-level numbering in the current NumberingContext is reset before the navigator is
        // rendered.
        NumberingContext.current().resetTopLevel();
        NavigatorPanel navigatorOut = new NavigatorPanel(book, false);
        return navigatorOut.renderHtml().replaceAll("/resource", "resource");
    }
}
