/*
 * Writes a library's index.html from its search page, rewriting links and collecting icons through
 * the given exporter.
 */
package com.zensario.book.export.html;

import com.zensario.book.domain.ExportType;
import com.zensario.book.library.Library;
import com.zensario.book.library.LibrarySearchPage;

import java.io.File;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;

public final class LibraryIndexExporter {

    private Library library;
    private HtmlExporter exporter;

    public LibraryIndexExporter(Library library, HtmlExporter exporter) {
        super();
        this.library = library;
        this.exporter = exporter;
    }

    @SneakyThrows
    public final void exportIndex(File outputDir) {
        File indexFile = new File(outputDir, "index.html");

        LibrarySearchPage page = new LibrarySearchPage(library, ExportType.HTML);
        String out = page.buildPage().toHtml();
        out = exporter.rewriteLinks(out);
        exporter.getResources().collectIcons(out);
        FileUtils.writeStringToFile(indexFile, out, StandardCharsets.UTF_8);

        // Registers the library logo and favicon as images so exportTo copies them; a missing
        // property gives null, which resolveImageName returns unchanged.
        exporter.resolveImageName(library.getProperty("logo"));
        exporter.resolveImageName(library.getProperty("favicon"));
    }
}
