/*
 * Builds HTML output by writing chapter pages, an index page, stylesheets and scripts into a new
 * temporary folder, then packing it into the file that ExportFile.createHtml supplies. The
 * constructor stores the navigation tree in the theme.context numbering context, and
 * IndexPageWriter reads it back through getNavigation. export registers all chapter names first,
 * then writes the files in a fixed order and packs them. Whether it succeeds or fails, it collects
 * the notices into errors, deletes the folder and releases the context. progress counts steps
 * against TOTAL_STEPS for getDepth.
 */
package com.zensario.epub;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterContainer;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.OutputFormat;
import com.zensario.book.domain.navigation.NavigationRoot;
import com.zensario.book.domain.navigation.NavigatorFactory;
import com.zensario.epub.output.ChapterFileNames;
import com.zensario.epub.output.EpubPacker;
import com.zensario.epub.output.EpubResources;
import com.zensario.epub.writer.ChapterWriter;
import com.zensario.epub.writer.IndexPageWriter;
import com.zensario.epub.writer.ScriptWriter;
import com.zensario.epub.writer.StylesheetWriter;
import com.zensario.theme.Theme;
import com.zensario.theme.context.NumberingContext;
import com.zensario.theme.context.ReaderNotice;
import com.zensario.util.AppEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

/**
 * HtmlMaker. A class for assembly of HTML output.
 */
public final class HtmlMaker implements ChapterContainer {


	/**
	 * Four increments happen inside export, and finally sets progress to this value, so 100
	 * percent is reached only after export has ended.
	 */
	private static final int TOTAL_STEPS = 5;

	private Book book;
	private String fileName;
	
	private ChapterFileNames chapterNames;
	private EpubResources outputDir;

	private List errors;

	///////
	// progress feedback
	private int progress = 0;

	public HtmlMaker(Book pBook, String pFileName) {

		book = pBook;
		fileName = pFileName;

		// Starts empty and is filled with chapter names at the start of export.
		chapterNames = new ChapterFileNames();

		//
		// navigation
		//

		NavigationRoot root = NavigatorFactory.getInstance().createNavigator(pBook, null, OutputFormat.EPUB);
		// IndexPageWriter later reads this tree through
		// NumberingContext.current().getNavigation().
		NumberingContext.current().setNavigation(root);

	}

	public final File export() {

		NumberingContext numbering = NumberingContext.current();
		// EPUB mode is enabled on the context even for HTML output.
		numbering.enableEpub();

		// Timestamped folder with a random id under the temp directory; finally deletes it after
		// packing, so nothing returned may live inside it.
		File tmpDir = new File(AppEnvironment.getTempDirectory(), "html/" + System.currentTimeMillis() + "-" + UUID.randomUUID());

		if (!tmpDir.exists()) {
			tmpDir.mkdirs();
		}
		// Resources are created in HTML mode and rooted at tmpDir, and are shared by the chapter
		// writers and the stylesheet writer.
		outputDir = new EpubResources(tmpDir, OutputFormat.HTML);

		try {
			EpubPacker packer = new EpubPacker(tmpDir);

			// Every chapter is registered before any page is written, so the chapter writers and
			// the index page can resolve file names.
			for (Iterator chapters = book.getChapters().iterator(); chapters.hasNext();) {
				Chapter c = (Chapter) chapters.next();
				chapterNames.register(c);
			}
			// write chapters
			for (Iterator chapters = book.getChapters().iterator(); chapters.hasNext();) {
				Chapter c = (Chapter) chapters.next();
				ChapterType type = c.getType();
				// A chapter is written only if its type is null or referenceable and
				// applyPreDeleteHook returns true.
				if (type == null || type.isReferenceable()) {
					if (c.applyPreDeleteHook()) {
						// When doUpdate is true, the chapter counter restarts before this chapter.
						if (c.doUpdate())
							numbering.resetChapterCounter();
						ChapterWriter chWriter = new ChapterWriter(c, chapterNames, outputDir, OutputFormat.HTML);
						chWriter.writeChapter(tmpDir, chapterNames.getFileName(c));
					}
				}
			}
			progress++;

			// write index file
			IndexPageWriter indexWriter = new IndexPageWriter(book, chapterNames);
			// The index is written after the chapters. It uses the same registered names for its
			// links.
			indexWriter.write(tmpDir);
			progress++;

			// write stylesheets
			Theme theme = book.getEpubTheme();
			// Stylesheets are written only when the book has an EPUB theme, but the step counts
			// anyway.
			if (theme!= null) {
				new StylesheetWriter(book, outputDir, OutputFormat.HTML).writeStylesheets(tmpDir);
			}
			progress++;

			// write script
			new ScriptWriter().writeScripts(tmpDir);
			progress++;

			// pack the output
			ExportFile ef = ExportFile.createHtml(fileName, book.isDrmEnabled());
			File epubFile = ef.getFile();
			packer.pack(epubFile);

			// Called only after pack has succeeded.
			ef.markCreated();
			
			return epubFile;

		} catch (IOException e) {
			
			// The IOException is wrapped as unchecked, and finally still runs.
			throw new RuntimeException(e);

		} finally {

			// immediately grab any notices
			List notices = NumberingContext.current().getNotices();
			this.errors = notices;

			// try to clean up
			try {
				// A failed delete is only printed.
				FileUtils.deleteDirectory(tmpDir);
			} catch (IOException e) {
				e.printStackTrace();
			}

			progress = TOTAL_STEPS;
			NumberingContext.release();
			
		}
	}

	@Override
	public final int getDepth() {
		// Float division, then truncation: progress 2 gives 40.
		return (int) (100 * (progress / (float) TOTAL_STEPS));
	}

	@Override
	public final boolean isNumbered() {
		return (errors != null && !errors.isEmpty());
	}

	@Override
	public final void applyStyle(ReaderNotice pNotice) {
		if (errors == null) {
			errors = new ArrayList();
		}
		errors.add(pNotice);
	}

	@Override
	public final void setChildren(List children) {
		this.errors = children;
	}
	
	@Override
	public final List getChildren() {
		return errors;
	}	
}
