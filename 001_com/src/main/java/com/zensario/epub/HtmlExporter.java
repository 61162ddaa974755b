/*
 * Exports one book as a packed HTML site. After BookExporter runs and shared resources are copied
 * into a fresh temporary directory, it writes either a viewer layout or a single index page
 * holding every chapter, then packs the directory into an ExportFile. The book attribute
 * HTML_VIEWER_LAYOUT_ID picks the path: a non-blank value selects the viewer writers, and anything
 * else selects exportChapters. Progress counts steps out of TOTAL_PROGRESS, and the temporary
 * directory is deleted whatever the outcome.
 */
package com.zensario.epub;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.BookValidator2;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.PublishingLink;
import com.zensario.book.export.html.ChapterMapWriter;
import com.zensario.book.export.html.ContentScriptWriter;
import com.zensario.book.export.html.ResourceExporter;
import com.zensario.book.export.html.SearchIndexWriter;
import com.zensario.epub.cache.EpubPacker;
import com.zensario.epub.cache.ChapterLinkResolver;
import com.zensario.epub.cache.ImageRegistry;
import com.zensario.epub.writer.ChapterPageWriter;
import com.zensario.epub.writer.IndexPageWriter;
import com.zensario.epub.writer.ScriptWriter;
import com.zensario.epub.writer.StylesheetWriter;
import com.zensario.theme.numbering.BookExporter;
import com.zensario.theme.numbering.ErrorReport;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * HTML exporter
 * 
 */
public final class HtmlExporter implements BookValidator2 {

    private BookExport exportContext;
    private Book book;
    private String bookId;
    private ChapterLinkResolver resolver;
    private ImageRegistry htmlWorkspace;
    private List<ErrorReport> errors;
    private int progress = 0;
    /**
     * Both export paths count four steps; the finally block in export then jumps progress to this
     * total.
     */
    private static final int TOTAL_PROGRESS = 5;

    public HtmlExporter(Book book) {
	// Uses the book's own id as the export id.
	this(book, book.getId());
    }

    public HtmlExporter(Book book, String bookId) {
	this.book = book;
	exportContext = new BookExport(book, ExportType.HTML);
	this.bookId = bookId;
	resolver = new ChapterLinkResolver(exportContext);
    }

    public final File export(PublishingLink link) {
	File tempDir = new File(AppUtils.getTempDir(), "html/" + System.currentTimeMillis() + "-" + UUID.randomUUID());
	if (!tempDir.exists())
	    tempDir.mkdirs();
	try (BookExporter exporter = new BookExporter(exportContext, link)) {
	    exporter.export();

	    new ResourceExporter().exportResources(tempDir);
	    //if has a viewer layout, generate the html viewer instead of plain chapters
	    String theme = book.getStringAttribute("HTML_VIEWER_LAYOUT_ID");
	    if(StringUtils.isNotBlank(theme)) {
		// The viewer writers share this resource collector, and its collected files are written to
		// tempDir after the search index.
		com.zensario.book.export.html.HtmlExporter resources = new com.zensario.book.export.html.HtmlExporter();
		// 1. index page
		new com.zensario.book.export.html.IndexPageWriter(exportContext, resources).writeIndexPage(tempDir);
		progress++;
		// 2. content script
		new ContentScriptWriter(exportContext, resources).writeContentScript(tempDir);
		progress++;
		// 3. ChapterMap
		new ChapterMapWriter(exportContext).writeChapterMap(tempDir);
		progress++;
		// 4. search index
		new SearchIndexWriter(exportContext, null, resources).writeSearchIndex(tempDir);
		progress++;
		// 5. collected viewer resources
		resources.exportTo(tempDir);
	    }else {
		// Only this path copies NumberingContext errors into errors; the viewer path leaves them
		// unset.
		exportChapters(tempDir);
	    }

	    ExportFile target = ExportFile.createHtml(bookId, book.isDrmEnabled());
	    File file = target.getFile();
	    new EpubPacker(tempDir).pack(file);
	    target.finish();
	    return file;
	} catch (IOException e) {
	    throw new RuntimeException(e);
	} finally {
	    try {
		FileUtils.deleteDirectory(tempDir);
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	    progress = TOTAL_PROGRESS;
	}
    }

    /**
     * Writes all chapter content into one HtmlBuilder rather than one file per chapter, wrapping
     * each chapter in a div with class content and the chapter's resolver id. It then hands the
     * combined HTML to IndexPageWriter, adds the theme stylesheet when the export has a theme, and
     * writes the scripts.
     */
    private void exportChapters(File tempDir) throws IOException {

	NumberingContext numbering = NumberingContext.current();
	try {
	    // chapters
	    this.htmlWorkspace = new ImageRegistry(tempDir, ExportType.HTML);
	    // resolver init
	    List<Chapter> chapters = exportContext.getChapters();
	    // All chapters are registered before any content is generated, so resolver.chapterId works
	    // for each one in the loop below.
	    for (Chapter c : chapters)
		resolver.register(c);

	    HtmlBuilder html = new HtmlBuilder();
	    for (Chapter c : chapters) {
		// Chapter numbering restarts in the shared NumberingContext before any chapter whose
		// applyPostSaveAnnotation returns true.
		if (c.applyPostSaveAnnotation())
		    numbering.resetChapterNumber();
		ChapterPageWriter chapterWriter = new ChapterPageWriter(c, resolver, htmlWorkspace, ExportType.HTML);
		html.openTag("div", "id", resolver.chapterId(c), "class", "content");
		chapterWriter.writeContent(html);
		html.openTag("/div");
	    }
	    progress++;
	    // collect html

	    IndexPageWriter writer = new IndexPageWriter(book, resolver, html);
	    writer.writeIndex(tempDir);

	    progress++;
	    // theme dir
	    if (exportContext.getTheme() != null)
		new StylesheetWriter(book, htmlWorkspace, ExportType.HTML).write(tempDir);

	    progress++;

	    new ScriptWriter().write(tempDir);
	    progress++;

	} finally {
	    // record errors
	    errors = NumberingContext.current().getErrors();
	}
    }

    @Override
    public final int getRate() {
	// Truncated percent: 2 of 5 steps gives 0.4, and 40 is returned.
	return (int) (100F * (this.progress / (float) TOTAL_PROGRESS));
    }

    @Override
    public final boolean isValid() {
	if (errors == null || errors.isEmpty())
	    return false;
	return true;
    }

    public final void addError(ErrorReport error) {
	if (errors == null)
	    errors = new ArrayList<ErrorReport>();
	errors.add(error);
    }

    @Override
    public final List<ErrorReport> getErrors() {
	// Never returns null: when no errors have been recorded, it returns an empty list.
	if (errors == null)
	    return Collections.emptyList();
	return this.errors;
    }

    @Override
    public final void validate() {

    }

}
