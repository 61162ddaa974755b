/*
 * Prepares the current numbering context for exporting one book. doExport opens a NumberingContext
 * with the export options and the book's theme, gives it the navigation tree, the book and an
 * optional search index, and turns on the mode that matches the export type. The context stays
 * open after export returns, so exportChapter can reach it through NumberingContext.current until
 * close releases it. Because of that order, try-with-resources suits callers.
 */
package com.zensario.theme.numbering;

import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.PublishingLink;
import com.zensario.book.domain.navigation.ContainerNode;
import com.zensario.book.domain.navigation.NavigatorFactory;
import com.zensario.book.search.Breadcrumb;

import java.io.Closeable;

/**
 * Numbers a book for export as PDF, EPUB, HTML or Word.
 */
public final class BookExporter implements Closeable {

    private ExportType exportType;
    private BookExport book;
    private Breadcrumb searchIndex;
    private PublishingLink exportOptions;
    private ContainerNode navigation;

    /**
     * Builds an exporter and runs the export at once; the caller still has to close it.
     */
    public static BookExporter forBook(BookExport book) {
        BookExporter exporter = new BookExporter(book);
        exporter.doExport(false);
        return exporter;
    }

    /**
     * Every public constructor takes the export type from the book; only the private ones accept
     * it directly.
     */
    public BookExporter(BookExport book) {
        this(book, book.getExportType(), null);
    }

    public BookExporter(BookExport book, Breadcrumb searchIndex) {
        this(book, book.getExportType(), searchIndex, null);
    }

    public BookExporter(BookExport book, PublishingLink exportOptions) {
        this(book, book.getExportType(), exportOptions);
    }

    private BookExporter(BookExport book, ExportType exportType,
                         PublishingLink exportOptions) {
        this(book, exportType, null, exportOptions);
    }

    /**
     * All constructors end here, and a null search index or null options means none was supplied.
     */
    private BookExporter(BookExport book, ExportType exportType,
            Breadcrumb searchIndex, PublishingLink exportOptions) {
        this.book = book;
        this.exportType = exportType;
        this.searchIndex = searchIndex;
        this.exportOptions = exportOptions;
    }

    public final void export() {
        doExport(false);
    }

    private void doExport(boolean singleConfig) {
        // The tree is built or reused before the context opens, so repeated exports share one
        // navigation tree.
        ContainerNode navigation = getNavigation();
    	NumberingContext ctx = NumberingContext.open(exportOptions, book.getTheme());
        ctx.setNavigation(navigation);
        ctx.setBook(book.getBook());

        // The search index is passed on only when one was given.
        if (searchIndex != null) {
            ctx.setSearchIndex(searchIndex);
        }

        // An export type other than these four enables no output mode.
        if (exportType == ExportType.PDF) {
            ctx.enablePdf();
        } else if (exportType == ExportType.EPUB) {
            ctx.enableEpub();
        } else if (exportType == ExportType.HTML) {
            ctx.enableHtml();
        } else if (exportType == ExportType.WORD) {
            ctx.enableWord();
        }
    }

    /**
     * Precondition: an export must have opened a context that has not yet been released.
     */
    public static void exportChapter(Chapter chapter) {
        NumberingContext.current().setChapter(chapter);
    }

    /**
     * Created lazily from the book and export type, then cached for the life of the exporter.
     */
    public final ContainerNode getNavigation() {
        if (navigation == null) {
            navigation = NavigatorFactory.getInstance().createNavigation(book, exportType);
        }

        return navigation;
    }

    @Override
    public final void close() {
        // Releases the context that doExport opened; call it once, after all chapters have been
        // exported.
        NumberingContext.release();
    }
}
