/*
 * Packs themes, a web viewer layout and a PDF page layout into a zip archive with an XML manifest.
 * The constructor makes a timestamped temp directory and opens the manifest's "style" root. Each
 * add method writes its content file, appends a manifest element and collects the ids of images it
 * references. exportArchive writes the images and style.xml and zips the directory, and cleanup
 * deletes both. exportArchive must come after all add calls, because it closes the root element.
 */
package com.zensario.theme;

import com.zensario.BuildInfo;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.layout.PdfPageLayout;
import com.zensario.book.domain.layout.PdfPageLayoutItem;
import com.zensario.book.domain.layout.PdfPageLayoutItemType;
import com.zensario.book.exporter.ImageExporter;
import com.zensario.book.webviewer.style.WebViewerStyle;
import com.zensario.epub.cache.EpubPacker;
import com.zensario.model.ModelDao;
import com.zensario.util.SimpleDate;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public final class StyleExporter {

    /**
     * Staging directory; everything written into it is zipped.
     */
    private File exportDir;
    /**
     * Placed next to exportDir, not inside it, so the archive does not pack itself; cleanup
     * therefore deletes it separately.
     */
    private File zipFile;
    /**
     * A set, so an image referenced several times is exported once.
     */
    private Set<String> imageIds;
    /**
     * In this class a name starting with "/" passed to openTag closes the element.
     */
    private HtmlBuilder xmlWriter;

    public StyleExporter() {
        final File dir = new File(SystemSettings.ioTempDir.getDirectory(), "export/" + System.currentTimeMillis());
        dir.mkdirs();
        new File(dir, "image").mkdirs();
        this.exportDir = dir;
        this.zipFile = new File(this.exportDir.getParentFile(), String.format("style_%s.zip", SimpleDate.nowTimestamp()));
        this.imageIds = new HashSet<>();
        this.xmlWriter = new HtmlBuilder();
        this.xmlWriter.openTag( "style");
    }

    public final File exportArchive() throws FileNotFoundException, UnsupportedEncodingException {
        if (!this.imageIds.isEmpty()) {
            final ImageExporter imageExporter = new ImageExporter(this.exportDir, this.imageIds);
            // Image files and their images.xml index go under image/, which the constructor
            // created.
            PrintWriter writer = new PrintWriter( new File( this.exportDir, "image/images.xml"), "UTF-8");
            imageExporter.writeImages(new BufferedWriter( writer));
        }
        this.xmlWriter.openTag( "/style");
        this.writeFile("style.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + this.xmlWriter.toString());
        // Packed only after style.xml is written, so the manifest is in the archive.
        new EpubPacker(this.exportDir).pack(this.zipFile);
        return this.zipFile;
    }

    public final void addTheme(String themeId) {
        if (StringUtils.isBlank( themeId)) {
            return;
        }
        final Theme theme = ModelDao.findById(Theme.class, themeId);
        // One file per kind: a second theme of the same kind overwrites the first theme's file,
        // though each still gets a manifest element.
        final String themeType = theme.isPdf() ? "pdf_theme" : "web_theme";
        this.writeFile(themeType + ".xml", (String) theme.getAttribute("CONTENT"));
        // Only each style and its direct substyles are scanned for background images.
        for (Style style : theme.getStyles()) {
            this.collectBackgroundImage(style);
            for (Style substyle : style.getSubstyles()) {
                this.collectBackgroundImage(substyle);
            }
        }
        this.xmlWriter.openTag( themeType);
        this.xmlWriter.openTag( "name").cdata(theme.getName()).openTag( "/name" );
        this.xmlWriter.openTag( "description").cdata(theme.getDescription()).openTag( "/description" );
        this.xmlWriter.openTag( "locale").appendObject(theme.getLocale()).openTag( "/locale" );
        this.xmlWriter.openTag("/" + themeType);
    }

    public final void addWebViewerStyle( String styleId) {
        if (StringUtils.isBlank( styleId)) {
            return;
        }
        final WebViewerStyle style = ModelDao.findById(WebViewerStyle.class, styleId);
        this.xmlWriter.openTag( "web_viewer_layout", "version", BuildInfo.getBookFullVersion());
        this.xmlWriter.openTag( "name").cdata(style.getName()).openTag( "/name" );
        this.xmlWriter.openTag( "layout").appendText(style.getLayout()).openTag( "/layout" );
        this.xmlWriter.openTag( "description").cdata(style.getDescription()).openTag( "/description" );
        this.xmlWriter.openTag( "json").cdata(style.getJson().toJson()).openTag( "/json" );
        this.xmlWriter.openTag( "/web_viewer_layout");
        String url;
        if (StringUtils.isNotBlank(url = style.getJson().getString("logo"))) {
            final String imageGet = "/r/image/get/";
            if (StringUtils.isNotBlank(url) && url.startsWith(imageGet)) {
                // "/r/image/get/" is 13 characters long; the 16 characters after it become the id
                // and anything later is dropped, while a shorter URL makes substring throw.
                this.imageIds.add( url.substring(imageGet.length(), imageGet.length() + 16));
            }
        }
    }

    public final void addPdfPageLayout(String layoutId) {
        if (StringUtils.isBlank( layoutId)) {
            return;
        }
        final PdfPageLayout layout = ModelDao.findById(PdfPageLayout.class, layoutId);
        // The CONTENT attribute is read only after loadContent.
        layout.loadContent();
        this.writeFile("pdf_page_layout.xml", (String) layout.getAttribute("CONTENT"));
        for (PdfPageLayoutItem item : layout.getItems()) {
            if (item.getType() == PdfPageLayoutItemType.IMAGE) {
                final String url = item.getContent();
                if (url.startsWith("/r/image/get")) {
                    // Unlike the logo and background cases, the whole rest of the URL becomes the
                    // id, with no fixed length.
                    this.imageIds.add( url.replaceAll("/r/image/get/", ""));
                }
            }
        }
        this.xmlWriter.openTag( "pdf_page_layout");
        this.xmlWriter.openTag( "name").cdata(layout.getName()).openTag( "/name" );
        this.xmlWriter.openTag( "description").cdata(layout.getDescription()).openTag( "/description" );
        this.xmlWriter.openTag( "locale").appendObject(layout.getLocale()).openTag( "/locale" );
        this.xmlWriter.openTag( "/pdf_page_layout");
    }

    /**
     * SneakyThrows lets an IOException escape unchecked; an existing file of the same name is
     * overwritten.
     */
    @SneakyThrows
    private void writeFile( String name, String content) {
        FileUtils.write(new File( this.exportDir, name), content, StandardCharsets.UTF_8);
    }

    private void collectBackgroundImage(Style style) {
        String url;
        if (style.hasProperty(PropertyType.BACKGROUND_IMAGE)
                && StringUtils.isNotBlank(url = style.getValue(PropertyType.BACKGROUND_IMAGE))
                && url.startsWith("url(/r/image/get/")) {
            // 17 is the length of "url(/r/image/get/", so characters 17 to 32 are the 16-character
            // id; "url(/r/image/get/" followed by an id and ")" yields that id.
            this.imageIds.add(url.substring(17, 33));
        }
    }

    @SneakyThrows
    public final void cleanup() {
        // Removes the staging directory with all its contents; an IOException escapes unchecked.
        FileUtils.deleteDirectory(this.exportDir);
        if (this.zipFile != null && this.zipFile.exists()) {
            this.zipFile.delete();
        }
    }

}
