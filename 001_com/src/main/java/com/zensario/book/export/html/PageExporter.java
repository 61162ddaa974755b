/*
 * Renders one standalone web page of a library into an HTML file, passing it through the given
 * exporter.
 */
package com.zensario.book.export.html;

import com.zensario.book.library.Library;
import com.zensario.book.page.WebPage;
import com.zensario.wp.html.UIPage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;

public final class PageExporter {

    private WebPage page;
    private HtmlExporter exporter;
    private Library library;

    public PageExporter(WebPage page, HtmlExporter exporter, Library library) {
        super();
        this.page = page;
        this.exporter = exporter;
        this.library = library;
    }

    @SneakyThrows
    public final void writePage(File outputDir, String fileName) throws IOException {
        File pageFile = new File(outputDir, fileName);

        UIPage out = new UIPage(page, library);
        String content = out.toHtml().replaceAll("/resource", "resource");
        // Icons are collected from the markup before rewriteLinks, which registers images as it
        // rewrites their URLs.
        exporter.getResources().collectIcons(content);
        content = exporter.rewriteLinks(content);
        FileUtils.writeStringToFile(pageFile, content, StandardCharsets.UTF_8);
    }
}
