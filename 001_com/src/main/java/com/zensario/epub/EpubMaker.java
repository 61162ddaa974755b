/*
 * Builds an EPUB file for one book by writing the package parts into a fresh temporary directory,
 * zipping it through EpubPacker and handing the result to an ExportFile. The order is fixed:
 * BookExporter runs first, then the mimetype file, META-INF/container.xml, the NCX, chapter
 * registration, the cover, the chapter pages, the theme, and finally the OPF, which lists every
 * chapter id. Progress is counted in steps out of TOTAL_PROGRESS for getRate, and the errors
 * collected by the NumberingContext are copied into this object when export ends.
 */
package com.zensario.epub;

import com.zensario.base.domain.Upload;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.BookValidator2;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.PublishingLink;
import com.zensario.epub.support.EpubPacker;
import com.zensario.epub.support.ResourceResolver;
import com.zensario.epub.support.Workspace;
import com.zensario.epub.writer.ChapterPageWriter;
import com.zensario.epub.writer.CoverImage;
import com.zensario.epub.writer.CoverPageWriter;
import com.zensario.epub.writer.NavWriter;
import com.zensario.epub.writer.NcxWriter;
import com.zensario.epub.writer.OpfWriter;
import com.zensario.epub.writer.Placeholder;
import com.zensario.epub.writer.StylesheetWriter;
import com.zensario.epub.writer.ThemeWriter;
import com.zensario.model.ModelDao;
import com.zensario.theme.numbering.BookExporter;
import com.zensario.theme.numbering.ErrorReport;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * book export manager
 * 
 */
public class EpubMaker implements BookValidator2 {

    private BookExport exportContext;
    private Book book;
    private String bookId;
    private ResourceResolver resolver;
    private Workspace workspace;
    private List<ErrorReport> errors;
    /**
     * Incremented as export steps finish, and set to TOTAL_PROGRESS in the finally block whether
     * export succeeds or fails.
     */
    private int progress = 0;
    private static final int TOTAL_PROGRESS = 7;

    public EpubMaker(Book book, String bookId) {
	this.book = book;
	this.bookId = bookId;
	exportContext = new BookExport(book, ExportType.EPUB);
	resolver = new ResourceResolver(exportContext);
    }

    public final File export(PublishingLink link) {
	// A millisecond timestamp plus a random UUID gives each export its own working directory.
	File tempDir = new File(AppUtils.getTempDir(), "epub/" + System.currentTimeMillis() + "-" + UUID.randomUUID());
	if (!tempDir.exists())
	    tempDir.mkdirs();
	workspace = new Workspace(tempDir);
	// The BookExporter is closed by try-with-resources after packing or on failure, and its export
	// runs before anything is written here.
	try (BookExporter exporter = new BookExporter(exportContext, link)) {
	    exporter.export();
	    
	    EpubPacker packer = new EpubPacker(tempDir, true);
	    new Placeholder();
	    
	    File mimeType = new File(tempDir, "mimetype");
	    FileUtils.writeStringToFile(mimeType, "application/epub+zip", StandardCharsets.UTF_8);
	    progress++;
	    StylesheetWriter stylesheetWriter = new StylesheetWriter();
	    File containerFile = new File(tempDir, "META-INF/container.xml");
	    HtmlBuilder html = new HtmlBuilder();
	    html.appendText("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
	    html.openTag("container", "version", "1.0", "xmlns", "urn:oasis:names:tc:opendocument:xmlns:container");
	    html.openTag("rootfiles");
	    // The container names OPS/book.opf as the package document for reading systems.
	    html.openTag("rootfile", "full-path", "OPS/book.opf", "media-type", "application/oebps-package+xml");
	    html.openTag("/rootfiles");
	    html.openTag("/container");
	    FileUtils.writeStringToFile(containerFile, html.toString(), StandardCharsets.UTF_8);
	    progress++;
	    NcxWriter ncxWriter = new NcxWriter(book, resolver);
	    ncxWriter.write(tempDir);
	    progress++;

	    List<Chapter> chapters = exportContext.getChapters();
	    // Registration happens once for all chapters before any page is written, so every
	    // chapterId lookup below sees the complete set.
	    for (Chapter c : chapters)
		resolver.register(c);
	    new NavWriter();
	    // cover
	    CoverImage coverImage = null;
	    if (StringUtils.isNotBlank(book.getEpubCoverImage())) {
		Upload image = ModelDao.findById(Upload.class, book.getEpubCoverImage());
		if (image != null) {
		    File file = image.getFile();
		    if (file.exists()) {
			// copy from upload to epub
			String name = "images/cover";
			String type = image.getContentType();
			// The extension comes from the upload's content type: image/jpeg gives
			// images/cover.jpeg, while a missing or non-image type leaves the bare name
			// images/cover.
			if (type != null && type.startsWith("image/"))
			    name += ('.' + type.substring(6));
			coverImage = new CoverImage(name, type);
			FileUtils.copyFile(file, new File(tempDir, "OPS/" + coverImage.getPath()));
		    }
		}
	    }
	    CoverPageWriter coverWriter = new CoverPageWriter(book, resolver, workspace, coverImage);
	    coverWriter.write(tempDir, "rabbitz_cover");

	    // chapter pages
	    for (Chapter c : chapters) {
		// A chapter whose applyPostSaveAnnotation returns true restarts chapter numbering in the
		// shared NumberingContext before its page is written.
		if (c.applyPostSaveAnnotation())
		    NumberingContext.current().resetChapterNumber();
		ChapterPageWriter chapterWriter = new ChapterPageWriter(c, resolver, workspace, ExportType.EPUB);
		chapterWriter.write(tempDir, resolver.chapterId(c));
	    }
	    progress++;
	    // theme
	    if (exportContext.getTheme() != null)
		new ThemeWriter(book, workspace).write(tempDir);
	    progress++;
	    // opf
	    OpfWriter opfWriter = new OpfWriter(book, coverImage, workspace);
	    for (Chapter c : chapters)
		opfWriter.addItem(resolver.chapterId(c));
	    opfWriter.write(tempDir);
	    progress++;
	    // package
	    ExportFile target = ExportFile.createEpub(bookId, book.isDrmEnabled());
	    File file = target.getFile();
	    packer.pack(file);
	    target.finish();
	    return file;
	} catch (IOException e) {
	    throw new RuntimeException(e);
	} finally {
	    // record errors
	    errors = NumberingContext.current().getErrors();
	    try {
		FileUtils.deleteDirectory(tempDir);
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	    progress = TOTAL_PROGRESS;
	}
    }

    @Override
    public int getRate() {
	// Integer percent of finished steps, truncated: with 3 of 7 steps done, 3/7 is about 0.4286,
	// times 100 is 42.86, and 42 is returned.
	return (int) (100F * (this.progress / (float) TOTAL_PROGRESS));
    }

    @Override
    public final void validate() {
    }

    @Override
    public final boolean isValid() {
	if (errors == null || errors.isEmpty())
	    return false;
	return true;
    }

    /**
     * Creates the error list lazily on the first call.
     */
    public final void addError(ErrorReport error) {
	if (errors == null)
	    errors = new ArrayList<ErrorReport>();
	errors.add(error);
    }

    @Override
    public List<ErrorReport> getErrors() {
	return this.errors;
    }

}
