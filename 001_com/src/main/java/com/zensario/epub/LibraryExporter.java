/*
 * Builds an HTML export of a library and returns it packed into one file. Each accessible book or
 * page item is written into a fresh temp directory. The chapter map, the library index and the
 * collected resources are then written, and the directory is packed into the target file. Two
 * counters track progress so getRate can report a percentage while exportLibrary runs. The chapter
 * map writer gathers every book during the loop and is written once after it.
 */
package com.zensario.epub;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookValidator2;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingLink;
import com.zensario.book.export.html.ChapterMapWriter;
import com.zensario.book.export.html.ContentScriptWriter;
import com.zensario.book.export.html.HtmlExporter;
import com.zensario.book.export.html.IndexPageWriter;
import com.zensario.book.export.html.LibraryIndexExporter;
import com.zensario.book.export.html.PageExporter;
import com.zensario.book.export.html.ResourceExporter;
import com.zensario.book.export.html.SearchIndexWriter;
import com.zensario.book.library.Library;
import com.zensario.book.library.LibraryItem;
import com.zensario.book.page.WebPage;
import com.zensario.epub.cache.EpubPacker;
import com.zensario.theme.numbering.BookExporter;
import com.zensario.theme.numbering.ErrorReport;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

/**
 * 서재 항목들을 HTML로 내보낸 뒤 하나의 파일로 묶는 변환기입니다.
 */
public final class LibraryExporter implements BookValidator2 {

    /**
     * Null until addError is first called, so getErrors returns null when no error was added.
     */
    private List<ErrorReport> errors;

    private Library export;

    /**
     * Set at the start of exportLibrary to four steps per item plus three for the chapter map, the
     * index and the resource export; e.g. 5 items give 5 * 4 + 3 = 23.
     */
    private int expectedSteps = 0;

    /**
     * Raised once per finished step by exportLibrary, writeBook and writePage, and forced to
     * expectedSteps when the export ends, whether it succeeds or fails.
     */
    private int completedSteps = 0;

    /**
     * Collects each written book through addPage and is written once, after all items, by
     * writeChapterMap.
     */
    private ChapterMapWriter resourceCollector = new ChapterMapWriter();

    public LibraryExporter(Library data) {
        this.export = data;
    }

    @Override
    public final void validate() {
    }

    public final File exportLibrary() {
        List<LibraryItem> items = export.getAllItems();

        expectedSteps = items.size() * 4 + 3;

        // The millisecond timestamp and a random id give each run its own directory under the temp
        // dir.
        final File dir = new File(AppUtils.getTempDir(), "library_html/" + System.currentTimeMillis() + "-" + UUID.randomUUID());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        HtmlExporter htmlExport = new HtmlExporter();

        User currUser = RequestContext.getCurrentUser();
        // Books and pages share one set of ids, so an item whose book or page id was already
        // written is skipped.
        Set<String> exportIds = new HashSet<>();

        try {
            try {
                ResourceExporter resourceExporter = new ResourceExporter();
                resourceExporter.exportResources(dir);

                for (LibraryItem item : items) {
                    // The menu icon is registered for every item, including items that the checks
                    // below skip.
                    htmlExport.addResource(item.getMenuIcon());
                    if (item.getType().supportDocument()
                            && (item.hasBook() || item.hasPage()) && item.isAccessibleBy(currUser)) {
                        if (item.hasBook()) {
                            Book book = item.getBookHolder().getBook();
                            if (!exportIds.contains(book.getId()) && (book.isArticle() || book.isBook())) {
                                // An id is added only when that book is also written, so the set
                                // holds just the written books and pages.
                                exportIds.add(book.getId());

                                writeBook(dir, htmlExport, item);
                            }
                        } else if (item.hasPage()) {
                            WebPage page = item.getPage();
                            if (!exportIds.contains(page.getId())) {
                                exportIds.add(page.getId());
                                writePage(dir, htmlExport, item);
                            }
                        }
                    }
                }

                // Runs after the loop so the map holds every book added by writeBook.
                resourceCollector.writeChapterMap(dir);
                completedSteps++;

                // 서재 목록 페이지 내보내기를 수행합니다.
                LibraryIndexExporter indexExporter = new LibraryIndexExporter(export, htmlExport);
                indexExporter.exportIndex(dir);
                completedSteps++;

                htmlExport.exportTo(dir);
                completedSteps++;

                // 하나의 파일로 묶습니다.
                ExportFile exportFile = ExportFile.createHtml(export.getId(), false);
                File targetFile = exportFile.getFile();

                EpubPacker packer = new EpubPacker(dir);
                // Packing reads the temp directory, so it has to happen before the finally block
                // deletes that directory.
                packer.pack(targetFile);

                exportFile.finish();

                return targetFile;
            } catch (Exception ex) {
                // Checked and unchecked failures alike leave as RuntimeException, and the finally
                // block still runs.
                throw new RuntimeException(ex);
            }
        } finally {
            try {
                // A failed delete is only printed, so it never replaces the returned file or the
                // thrown exception.
                FileUtils.deleteDirectory(dir);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Puts getRate at 100 once the export has ended, even if items were skipped or a step
            // threw.
            completedSteps = expectedSteps;
        }
    }

    private void writePage(final File dir, HtmlExporter htmlExport, LibraryItem item) {
        // 일반 페이지 내역을 저장합니다.
        WebPage page = item.getPage();
        Publishing publishing = page.getPublishing();
        PublishingLink publishingLink = new PublishingLink(page.getId(),
                publishing == null ? page.getId() : publishing.getLink());

        try {
            PageExporter exporter = new PageExporter(page, htmlExport, export);
            // The file is named after the publishing link, or after the page id when the page has
            // no publishing; e.g. an unpublished page with id p7 gives p7.html.
            exporter.writePage(dir, publishingLink.getLink() + ".html");
            completedSteps++;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void writeBook(final File dir, HtmlExporter htmlExport, LibraryItem item) {
        // 도서 내역을 저장합니다.
        BookExport bookHolder = item.getBookHolder();

        Publishing publicPublishing = item.getPublicPublishing();

        String bookId = bookHolder.getBook().getId();
        // Same naming rule as writePage, using the public publishing's HTML export link when one
        // exists.
        PublishingLink publishingLink = new PublishingLink(bookId,
                publicPublishing == null ? bookId : publicPublishing.getLinkForExport(ExportType.HTML));

        // The book exporter is closed after the four steps below, even when one of them throws.
        try (BookExporter exporter = new BookExporter(bookHolder, publishingLink);) {
            exporter.export();

            // 목차 및 장 내용을 생성합니다.
            IndexPageWriter chapterWriter = new IndexPageWriter(bookHolder, htmlExport, export);
            chapterWriter.writePage(dir, publishingLink.getLink() + ".html");
            completedSteps++;

            // 콘텐트 스크립트를 생성합니다.
            ContentScriptWriter scriptWriter = new ContentScriptWriter(bookHolder, htmlExport);
            scriptWriter.writeContentScript(dir);
            completedSteps++;

            // Registers the book for the chapter map that exportLibrary writes after the loop.
            resourceCollector.addPage(bookHolder);
            completedSteps++;

            // 검색 인덱스를 생성합니다.
            SearchIndexWriter indexWriter = new SearchIndexWriter(bookHolder, export, htmlExport);
            indexWriter.writeSearchIndex(dir);
            // Each of the four successful steps adds one, matching the four per item counted in
            // expectedSteps.
            completedSteps++;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final int getRate() {
        // Percent of steps done, truncated; e.g. 10 of 23 gives 43. Before any export both
        // counters are zero, the float division yields NaN, and the int cast turns that into 0.
        return (int) (100.0F * ((float) completedSteps / expectedSteps));
    }

    @Override
    public final boolean isValid() {
        if (errors != null && !errors.isEmpty()) {
            return true;
        }
        return false;
    }

    public final void addError(ErrorReport error) {
        if (errors == null) {
            errors = new ArrayList<>();
        }

        errors.add(error);
    }

    @Override
    public final List<ErrorReport> getErrors() {
        return errors;
    }

    // The name other callers use for exportLibrary.

    public final File export() {
        return exportLibrary();
    }
}
