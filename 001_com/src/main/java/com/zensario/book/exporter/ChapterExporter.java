/*
 * Serialises one chapter to XML through the shared BookExporter. It writes a <chapter> element
 * with its properties, then, when enabled, one <element> per chapter element with its properties,
 * content and any image and reference ids found in that content. Image ids and file references met
 * along the way go to the ImageIdCollector. Exporting an image element that has no mode also saves
 * that element with mode "file".
 */
package com.zensario.book.exporter;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterType;
import com.zensario.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

class ChapterExporter {
    private Logger logger = Logger.getLogger(ChapterExporter.class.getName());
    private BookExporter writer;
    private ImageIdCollector assetCollector;
    /**
     * When false, only the chapter's own properties are written, without its elements.
     */
    private boolean withElements;

    ChapterExporter(BookExporter writer, ImageIdCollector assetCollector, boolean withElements) {
        this.writer = writer;
        this.assetCollector = assetCollector;
        this.withElements = withElements;
    }

    /**
     * IOExceptions from writing are rethrown as RuntimeException.
     */
    final void exportChapter(Chapter chapter) {
        try {
            this.logger.fine((new StringBuilder("chapter: ")).append(chapter.getEscapedTitle(EscapeMode.FALSE)).append(" ")
                    .append(chapter.getId()).append(" is exported.").toString());
            this.writeChapter(chapter);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void writeChapter(Chapter chapter) throws IOException {
        this.writer.writeRaw("<chapter id=\"" + chapter.getId() + "\">");
        this.writer.writeRaw("<properties>");
        this.writer.writeProperty("title", chapter.getTitle());
        this.writer.writeProperty("subtitle", chapter.getSubtitle());
        this.writer.writeProperty("author", chapter.getAuthor());
        this.writer.writeProperty("subject", chapter.getSubject());
        this.writer.writeProperty("type", chapter.getType());
        this.writer.writeProperty("alias", chapter.getAlias());
        this.writer.writeProperty("always_top", chapter.isAlwaysTop());
        this.writer.writeProperty("ref_chapter_id", chapter.getAttribute("REF_CHAPTER_ID"));
        this.writer.writeProperty("parent_id", chapter.getAttribute("PARENT_ID"));
        this.writer.writeModelProperties(chapter);
        this.writer.writeRaw("</properties>");
        String themeImage;
        // Only post chapters contribute their theme image, collected by image id.
        if (chapter.getType() == ChapterType.POST && StringUtils.isNotBlank(themeImage = chapter.getConfigText("theme_image"))) {
            this.assetCollector.collectImage(themeImage);
        }

        // Elements are skipped when applyPreSaveAnnotation returns true or withElements is off;
        // the chapter element is still closed below.
        if (!chapter.applyPreSaveAnnotation() && this.withElements) {
            Iterator iterator = chapter.getElements().iterator();

            while(iterator.hasNext()) {
                ChapterElement element = (ChapterElement)iterator.next();
                if (element.isImage()) {
                    String mode;
                    // A blank mode is treated as file and stored back on the element, so exporting
                    // changes and saves data.
                    if (StringUtils.isBlank(mode = element.getConfigText("mode"))) {
                        mode = "file";
                        element.setConfig(new Object[]{"mode", "file"});
                        element.save();
                    }

                    // Only file mode images collect their content, plus a non-blank print_image,
                    // as file references; other modes collect nothing here.
                    if ("file".equals(mode)) {
                        this.assetCollector.collectFile(element.getContent());
                        String printImage;
                        if (StringUtils.isNotBlank(printImage = element.getConfigText("print_image"))) {
                            this.assetCollector.collectFile(printImage);
                        }
                    }
                }

                this.writer.writeRaw("<element id=\"" + element.getId() + "\">");
                this.writer.writeRaw("<properties>");
                this.writer.writeProperty("type", element.getType());
                this.writer.writeProperty("alias", element.getAlias());
                this.writer.writeModelProperties(element);
                this.writer.writeRaw("</properties>");
                String content;
                // Invalid XML characters are stripped first; a null result stays null and is
                // written as empty content below.
                if ((content = AppUtils.dataHelper.stripInvalidXmlChars(element.getContent())) != null && "single_design_page".equals(element.getType())) {
                    // mask nested CDATA markers so the surrounding CDATA section stays intact
                    content = content.replaceAll(Pattern.quote("<![CDATA["), "<![RDATA[");
                    content = content.replaceAll(Pattern.quote("]]>"), "}})");
                }

                if (content == null) {
                    content = "";
                } else if (!"single_design_page".equals(element.getType())) {
                    this.exportImages(content);
                    this.exportReferences(content);
                }

                this.writer.writeContent(content);
                this.writer.writeRaw("</element>");
            }
        }

        this.writer.writeRaw("</chapter>");
    }

    /**
     * Each id runs from just after "/r/image/get/" to the next double quote, so
     * src="/r/image/get/abc123" yields abc123. The <images> wrapper is written as soon as the path
     * occurs, even if no closing quote follows. A repeated id is written and collected once per
     * occurrence.
     */
    private void exportImages(String content) throws IOException {
        String imagePath = "/r/image/get/";
        int start;
        if ((start = content.indexOf(imagePath)) != -1) {
            this.writer.writeRaw("<images>");

            int end;
            while(start != -1 && (end = content.indexOf("\"", start + imagePath.length())) != -1) {
                String imageId = content.substring(start + imagePath.length(), end);
                this.assetCollector.collectImage(imageId);
                this.writer.writeRaw("<image id=\"" + imageId + "\" />");
                // The next search starts at the closing quote, so scanning always moves forward.
                start = content.indexOf(imagePath, end);
            }

            this.writer.writeRaw("</images>");
        }

    }

    /**
     * Ids from plain reference links come first, then those from reference text links, each in
     * content order. The <references> block is written only when at least one link prefix occurs.
     */
    private void exportReferences(String content) throws IOException {
        List<String> references = null;
        if ((references = extractLinks(references = extractLinks(references, content, "<a class=\"reference\" href=\"#"), content, "<a class=\"reference text\" href=\"#")) != null) {
            this.writer.writeRaw("<references>");
            Iterator<String> iterator = references.iterator();

            while(iterator.hasNext()) {
                String referenceId = iterator.next();
                this.writer.writeRaw("<reference id=\"" + referenceId + "\" />");
            }

            this.writer.writeRaw("</references>");
        }

    }

    /**
     * Collects the ids that follow the given link prefix up to the closing quote.
     * Returns the given list (created on first match), or null if nothing matched and no list was given.
     */
    private static List<String> extractLinks(List<String> links, String content, String prefix) {
        int start;
        if ((start = content.indexOf(prefix)) != -1) {
            if (links == null) {
                links = new ArrayList<>();
            }

            int end;
            // For example <a class="reference" href="#c12"> adds c12; a prefix with no closing
            // quote after it ends the scan.
            while(start != -1 && (end = content.indexOf("\"", start + prefix.length())) != -1) {
                links.add(content.substring(start + prefix.length(), end));
                start = content.indexOf(prefix, end);
            }
        }

        return links;
    }
}
