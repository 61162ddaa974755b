/*
 * Produces a Word document for a book by filling a uniquely named temp directory with package
 * parts and packing it into an export file. make copies the static template parts, then builds the
 * renderer, relationship parts, footnotes, body writer and style sheet. It writes each part and
 * packs the directory. The helpers it creates are exposed through getters, so the parts reach each
 * other through this maker. Progress is counted in eight steps and reported as a percentage, and
 * the numbering context's notices are kept after make ends.
 */
package com.zensario.word;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.ChapterContainer;
import com.zensario.book.domain.ExportFile;
import com.zensario.epub.cache.EpubPacker;
import com.zensario.pdf.PdfDocumentBuilder;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.StyleType;
import com.zensario.theme.context.NumberingContext;
import com.zensario.theme.context.ReaderNotice;
import com.zensario.util.AppUtils;
import com.zensario.word.part.CorePropertiesPart;
import com.zensario.word.parts.FootnotesPart;
import com.zensario.word.parts.FootnotesRelationshipsPart;
import com.zensario.word.parts.DocumentRelationshipsPart;
import com.zensario.word.part.StyleSheet;
import com.zensario.word.part.body.BodyWriter;
import com.zensario.word.part.numbering.NumberingPart;
import com.zensario.word.part.render.Renderer;
import com.zensario.word.part.render.SettingsPart;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

/**
 * This class makes a word file from a book.
 *
 */
public class WordMaker implements ChapterContainer {
    private Book book = null;
    /**
     * isNumbered is true once this list holds any notice.
     */
    private List notices = null;
    // finished steps, out of 8
    private int progress = 0;
    /**
     * These helpers are null until make assigns them, so their getters return null before that
     * point.
     */
    private StyleSheet styleSheet;
    private NumberingPart numberingPart;
    private DocumentRelationshipsPart relationshipsPart;
    private FootnotesRelationshipsPart footnotesRelationships;
    private PdfContext pdfStyleSheet;
    private Renderer renderer;

    /**
     * Uses the book id as the export file name.
     */
    public WordMaker(Book book) {
        this(book, book.getId());
    }

    public final Locale getLocale() {
        return this.book.getLocale();
    }

    public final StyleSheet getStyleSheet() {
        return this.styleSheet;
    }

    public final DocumentRelationshipsPart getDocumentRelationships() {
        return this.relationshipsPart;
    }

    public final DocumentRelationshipsPart getFootnoteRelationships() {
        return this.footnotesRelationships;
    }

    public final NumberingPart getNumbering() {
        return this.numberingPart;
    }

    public final String renderText(StyleType style) {
        return renderer.render(style).blockTypes();
    }

    public final PdfContext getPdfStyleSheet() {
        return this.pdfStyleSheet;
    }

    public final File make() {
        NumberingContext context = NumberingContext.current();
        context.enablePreviewMode();
        // The millisecond time plus a random UUID keeps concurrent calls from sharing a directory.
        File dir = new File(AppUtils.getTempDir(), "word/" + System.currentTimeMillis() + "-" + UUID.randomUUID());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            this.pdfStyleSheet = PdfContext.create(new PdfDocumentBuilder(), this.book.getWordTheme());
            this.numberingPart = new NumberingPart();
            copyTemplateFiles(dir);

            CorePropertiesPart coreProperties = new CorePropertiesPart(this.book);
            coreProperties.writeTo(dir);

            // A successful run increments progress seven times, reaching 7, which getDepth shows
            // as 87. The finally block sets it to 8, which shows as 100, whether or not make
            // succeeded.
            this.progress++;
            this.renderer = new Renderer(this);
            this.progress++;

            this.relationshipsPart = new DocumentRelationshipsPart(dir);
            this.footnotesRelationships = new FootnotesRelationshipsPart(dir);

            // The footnotes part and the body writer each need the other. The body writer is built
            // with the footnotes part, and its run writer is then handed back through
            // setParagraphWriter.
            FootnotesPart footnotesPart = new FootnotesPart(this);
            BodyWriter bodyWriter = new BodyWriter(this, this.renderer, footnotesPart);
            this.writer = bodyWriter;
            footnotesPart.setParagraphWriter(bodyWriter.getRunWriter());

            // Built after the body writer because it takes that writer; assigning it here also
            // makes getStyleSheet return it from this point on.
            this.styleSheet = new StyleSheet(this.book, this, this.renderer, bodyWriter);
            this.styleSheet.writeTo(dir);
            this.progress++;
            footnotesPart.writeTo(dir);
            this.progress++;
            // The relationship parts are written after the style sheet and footnotes parts, which
            // can reach them through this maker.
            this.footnotesRelationships.writeTo(dir);
            this.relationshipsPart.writeTo(dir);
            this.progress++;
            new SettingsPart().writeTo(dir);
            this.renderer.writeTo(dir);
            this.progress++;
            // Numbering is written last among the parts, after the renderer.
            this.numberingPart.writeTo(dir);
            this.progress++;
            return packageEpub(dir);
        } catch (IOException e) {
            // An IOException from any step is rethrown unchecked.
            throw new RuntimeException(e);
        } finally {
            // Runs also on failure. It replaces notices with the numbering context's notices,
            // removes the temp directory, closes the font provider if the PDF context was created,
            // and releases the context.
            this.notices = NumberingContext.current().getNotices();

            try {
                FileUtils.deleteDirectory(dir);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (this.pdfStyleSheet != null) {
                this.pdfStyleSheet.getFontProvider().close();
            }

            this.progress = 8;
            NumberingContext.release();
        }
    }

    private static File createWorkDir() {
        File dir = new File(AppUtils.getTempDir(), "word/" + System.currentTimeMillis());

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    private static void copyTemplateFiles(File dir) throws IOException {
        // Resources are read from the files folder next to this class. Of the sixteen names, the
        // five generated parts are skipped, so eleven are copied.
        String[] templateNames = new String[]{"[Content_Types].xml", "_rels/.rels", "customXml/_rels/item1.xml.rels", "customXml/item1.xml", "customXml/itemProps1.xml", "docProps/app.xml", "docProps/core.xml", "word/_rels/document.xml.rels", "word/theme/theme1.xml", "word/document.xml", "word/fontTable.xml", "word/numbering.xml", "word/settings.xml", "word/styles.xml", "word/stylesWithEffects.xml", "word/webSettings.xml"};
        int length = templateNames.length;

        for (int i = 0; i < length; ++i) {
            String name = templateNames[i];
            // these parts are generated, not copied
            if (!name.equals("docProps/core.xml") && !name.equals("word/_rels/document.xml.rels") && !name.equals("word/document.xml") && !name.equals("word/numbering.xml") && !name.equals("word/styles.xml")) {
                FileUtils.copyURLToFile(WordMaker.class.getResource("files/" + name), new File(dir, name));
            }
        }

    }

    /**
     * Packs the part directory into a Word export file named by fileName, passing on the book's
     * DRM flag.
     */
    private File packageEpub(File dir) {
        EpubPacker packer = new EpubPacker(dir);
        ExportFile exportFile = ExportFile.createWord(this.fileName, this.book.isDrmEnabled());
        File file = exportFile.getFile();
        packer.writeTo(file);
        exportFile.finish();
        return file;
    }

    @Override
    public final int getDepth() {
        // Example: progress 3 gives 100 × 3 / 8 = 37.5, truncated to 37.
        return (int) (100.0F * ((float) this.progress / 8.0F));
    }

    @Override
    public final boolean isNumbered() {
        return this.notices != null && !this.notices.isEmpty();
    }

    @Override
    public final void applyStyle(ReaderNotice notice) {
        // Creates the list on first use, so notices can be added before make runs.
        if (this.notices == null) {
            this.notices = new ArrayList();
        }

        this.notices.add(notice);
    }

    @Override
    public final void setChildren(List notices) {
        this.notices = notices;
    }

    @Override
    public final List getChildren() {
        return this.notices;
    }

    /*
     * The file name of the export, and the members that the other part's controller calls.
     */

    private String fileName;

    /**
     * The other constructor passes the book id here as the file name.
     */
    public WordMaker(Book book, String fileName) {
        this.book = book;
        this.fileName = fileName;
    }

    public final Book getBook() {
        return this.book;
    }

    /**
     * The link is not used; the result is the same as calling make.
     */
    public final File makeDocument(com.zensario.book.domain.PublishingLink link) {
        return make();
    }

    /**
     * Adds to the same notice list that applyStyle fills.
     */
    public final void reportError(com.zensario.theme.numbering.ErrorReport error) {
        if (this.notices == null) {
            this.notices = new ArrayList();
        }
        this.notices.add(error);
    }

    /*
     * What the Word table writer (word.export.TableWriter) takes from the maker: the body it
     * writes the cells' text to, the PDF styles of the book (cell borders), and text widths.
     */

    private com.zensario.word.writer.DocumentWriter writer;
    private WordFontMetrics fontMetrics;

    public final com.zensario.word.writer.DocumentWriter getWriter() {
        return this.writer;
    }

    public final PdfContext getPdfStyles() {
        return this.pdfStyleSheet;
    }

    public final WordFontMetrics getFontMetrics() {
        // Created on first use from the book's Word theme and reused afterwards.
        if (this.fontMetrics == null) {
            this.fontMetrics = new WordFontMetrics(this.book.getWordTheme());
        }
        return this.fontMetrics;
    }
}
