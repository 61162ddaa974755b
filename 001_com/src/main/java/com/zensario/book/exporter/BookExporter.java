/*
 * Serializes one book as an XML document into a caller-supplied Writer: an XML declaration, a book
 * element holding properties and labels, then visual pages, memos or chapters (plus blog
 * categories), depending on the book's kind. The helper exporters are given this instance and one
 * shared ImageIdCollector, and every image id found goes into that collector for callers to read
 * through getImageIds. The package-level write methods all use the out field that export stores,
 * so they only work once export has set it. The writer is closed when export ends.
 */
package com.zensario.book.exporter;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.memo.model.Memo;
import com.zensario.model.Model;
import com.zensario.system.domain.Label;
import com.zensario.system.domain.LabelRegistry;
import com.zensario.util.AppUtils;
import com.zensario.visual.domain.VisualPage;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public class BookExporter {

    private Logger logger = Logger.getLogger(BookExporter.class.getName());

    /**
     * Set by each export call and read by the write helpers; both are null until the first export.
     */
    private Book book;
    private Writer out;

    /**
     * One collector for the lifetime of this exporter; it is never cleared, so ids from successive
     * export calls accumulate in the same set.
     */
    private ImageIdCollector imageIds = new ImageIdCollector();
    private ChapterExporter chapterExporter;
    private MemoExporter memoExporter;
    private VisualPageExporter visualPageExporter;
    private CategoryExporter categoryExporter;

    /**
     * The kind is checked visual first, then memo, then everything else as chapters, so a book
     * flagged both visual and memo exports only visual pages. An IOException from any write,
     * including one sneaky-thrown from writeProperties, is caught below and wrapped in a
     * RuntimeException.
     */
    public final void export(Book book, Writer out, boolean includesComments) {
        this.book = book;
        this.out = out;

        try {
            logger.fine("book: " + book.getTitle() + " " + book.getId() + " is exported.");

            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.write("<book id=\"" + book.getId() + "\">");

            writeProperties(out);
            if (book.isVisual()) {
                // The visual and memo exporters are created once, on first need, and reused by
                // later export calls.
                if (visualPageExporter == null) {
                    visualPageExporter = new VisualPageExporter(this, imageIds);
                }
                for (VisualPage page : VisualPage.findByBook(book)) {
                    visualPageExporter.exportVisualPage(page);
                }
            } else if (book.isMemo()) {
                if (memoExporter == null) {
                    memoExporter = new MemoExporter(this, imageIds);
                }
                for (Memo memo : Memo.findByBook(book)) {
                    memoExporter.exportMemo(memo);
                }
            } else {
                // A new chapter exporter is built on every export, so it takes this call's
                // includesComments.
                chapterExporter = new ChapterExporter(this, imageIds, includesComments);
                for (Chapter chapter : book.getChapters()) {
                    chapterExporter.exportChapter(chapter);
                }
                // Blog books still export their chapters first; the categories follow them.
                if (book.isBlog()) {
                    categoryExporter = new CategoryExporter(this);
                    categoryExporter.exportCategories(book);
                }
            }

            out.write("</book>");
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {

            // Runs on success and on failure, so the writer passed in is closed either way and the
            // caller cannot append to it afterwards.
            AppUtils.configHelper.closeAll(out);
        }
    }

    /**
     * Returns the collector's live set, not a copy, holding the ids from every export this
     * instance has run.
     */
    public final Set<String> getImageIds() {
        return imageIds.getIds();
    }

    /**
     * Writes the fields in a fixed order, then a labels element only when the book has labels,
     * then records the cover and theme image ids without writing them.
     */
    private void writeProperties(Writer out) {
        try {
            out.write("<properties>");
            writeProperty("title", book.getTitle());
            writeProperty("subtitle", book.getSubtitle());
            writeProperty("edition", book.getEdition());
            writeProperty("author", book.getAuthor());
            writeProperty("subject", book.getSubject());
            writeProperty("keywords", book.getKeywords());
            writeProperty("parameters", book.getParameters());
            writeProperty("type", book.getType());
            writeProperty("locale", book.getLocale());
            writeModelInfo(book);
            out.write("</properties>");

            // Add labels
            List<Label> labels = LabelRegistry.getInstance().getModelLabels(book);
            if (!labels.isEmpty()) {
                out.write("<labels>");
                for (Label label : labels) {
                    // Name and color are XML-escaped because they sit inside attribute quotes.
                    out.write(String.format("<label id=\"%s\" name=\"%s\" color=\"%s\" />",
                            label.getId(), StringEscapeUtils.escapeXml10(label.getName()),
                            StringEscapeUtils.escapeXml10(label.getColor().toString())));
                }
                out.write("</labels>");
            }

            // Trace embedded images
            String string;
            // EPUB - cover image
            if (StringUtils.isNotBlank((string = book.getConfigText("epub_cover_image")))) {
                imageIds.add(string);
            }
            // Blog - theme image
            if (book.isBlog() && StringUtils.isNotBlank((string = book.getConfigText("theme_image")))) {
                imageIds.add(string);
            }
        } catch (Throwable e) {
            // sneakyThrow never returns normally; the throw only satisfies the compiler while the
            // original exception propagates unchanged.
            throw sneakyThrow(e);
        }
    }

    final void writeRaw(String str) {
        try {
            out.write(str);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /** Writes the content as one CDATA section; a "]]>" in it is split across two sections. */
    final void writeContent(String content) {
        // For example "a]]>b" is written as <![CDATA[a]]]]><![CDATA[>b]]>, which a parser reads
        // back as a]]>b. A null content becomes the text null through String.valueOf.
        writeRaw(String.format("<content><![CDATA[%s]]></content>", String.valueOf(content).replace("]]>", "]]]]><![CDATA[>")));
    }

    final void writeModelInfo(Model model) {
        String config;
        // CONFIG is written only when present; creator and timestamps go through writeProperty,
        // which drops null values.
        if ((config = (String) model.getAttribute("CONFIG")) != null) {
            writeProperty("config", config);
        }
        writeProperty("creator", model.getCreator());
        writeProperty("create_time", model.getCreateTimeInMillis());
        writeProperty("update_time", model.getUpdateTimeInMillis());
    }

    /**
     * Null values write nothing. Newlines become the marker __new_line__ before escaping, so
     * "a<b\nc" is written as value="a&lt;b__new_line__c"; invalid XML characters are stripped
     * after escaping. The name is written as given, without escaping.
     */
    final void writeProperty(String name, Object value) {
        try {
            if (value != null) {
                String str = value.toString();
                str = str.replaceAll("\n", "__new_line__");
                str = AppUtils.dataHelper.stripInvalidXmlChars(StringEscapeUtils.escapeXml10(str));
                out.write(String.format("<property name=\"%s\" value=\"%s\" />", name, str));
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows the original throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Names that other callers use for the members above.

    final void write(String str) throws IOException {
        out.write(str);
    }

    final void writeAttributes(Model model) {
        writeModelInfo(model);
    }

    final void writeModelProperties(Model model) {
        writeModelInfo(model);
    }

    public final Set<String> getImages() {
        return getImageIds();
    }
}
