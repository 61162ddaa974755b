/*
 * Builds an EPUB by writing its package files into a new temporary folder and then packing that
 * folder into the file that ExportFile.createEpub supplies. The constructor sets up a chapter link
 * resolver and stores the book's navigation tree in the theme.numbering context. export then runs
 * these steps in order: mimetype, container, NCX, chapter name registration, cover page, chapter
 * pages, stylesheets, OPF, and packing. Whether export succeeds or fails, it copies the notices
 * into errors, deletes the folder and releases both numbering contexts. progress counts the
 * finished steps for getDepth, and the ChapterContainer methods give access to the notice list.
 */
package com.zensario.epub;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterContainer;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.navigation.ContainerNode;
import com.zensario.book.domain.navigation.NavigatorFactory;
import com.zensario.epub.cache.ChapterLinkResolver;
import com.zensario.epub.cache.EpubPacker;
import com.zensario.epub.cache.ImageRegistry;
import com.zensario.epub.writer.ChapterWriter;
import com.zensario.epub.writer.ContainerWriter;
import com.zensario.epub.writer.CoverImage;
import com.zensario.epub.writer.CoverImageCopier;
import com.zensario.epub.writer.CoverPage;
import com.zensario.epub.writer.MimetypeWriter;
import com.zensario.epub.writer.NcxWriter;
import com.zensario.epub.writer.OpfWriter;
import com.zensario.epub.writer.StylesheetWriter;
import com.zensario.theme.Theme;
import com.zensario.theme.context.NumberingContext;
import com.zensario.theme.context.ReaderNotice;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class EpubMaker implements ChapterContainer {

	private Book book;
	private String fileName;

	private ChapterLinkResolver chapterNames;
	private ImageRegistry outputDir;

	/**
	 * Holds the notices. It stays null until export's finally block, applyStyle or setChildren
	 * sets it, and export replaces it with the numbering context's list even when the export
	 * fails.
	 */
	private List errors;

	///////
	// progress feedback
	private int progress = 0;

	public EpubMaker(Book pBook, String pFileName) {

		book = pBook;
		fileName = pFileName;

		// The resolver is built over an EPUB BookExport. Chapter file names are registered into it
		// later, inside export, before the cover and chapter pages are written.
		chapterNames = new ChapterLinkResolver(new com.zensario.book.domain.BookExport(pBook, ExportType.EPUB));

		//
		// navigation
		//

		// The built navigation engine; the NCX writer and chapter link resolver read it back from
		// the numbering context of theme.numbering.
		ContainerNode root = NavigatorFactory.getInstance().buildNavigation(pBook, null, ExportType.EPUB);
		// The navigation goes into the theme.numbering context, not the theme.context one that
		// export uses. export's finally block releases both contexts.
		com.zensario.theme.numbering.NumberingContext.current().setNavigation(root);

	}

	public final File export() {

		NumberingContext numbering = NumberingContext.current();
		// Switches the current numbering context into EPUB mode before any file is written.
		numbering.enableEpub();

		// The folder is named after the current time in milliseconds and a random id and deleted
		// again in finally, so nothing returned may live inside it.
		File tmpDir = new File(AppUtils.getTempDir(), "epub/" + System.currentTimeMillis() + "-" + UUID.randomUUID());

		// mkdirs also creates any missing parent folders under the temp directory.
		if (!tmpDir.exists()) {
			tmpDir.mkdirs();
		}
		
		// This one registry is shared by the cover page, the chapter writers, the stylesheet
		// writer and the OPF writer, all rooted at tmpDir.
		outputDir = new ImageRegistry(tmpDir);
		
		try {

			// The packer is only created here. pack runs after every file exists in tmpDir.
			EpubPacker packer = new EpubPacker(tmpDir, true);

			// write mimetype
			MimetypeWriter.writeMimetype(tmpDir);
			// Six increments happen before return, and finally sets 7, so getDepth reaches 100
			// only once export has ended. For example, after the NCX step progress is 3, which
			// gives 42.
			progress++;

			// write container XML
			ContainerWriter.writeContainer(tmpDir);
			progress++;

			// write navigation
			NcxWriter writer = new NcxWriter(book, chapterNames);
			writer.write(tmpDir);
			progress++;

			// Every chapter is registered, including the ones skipped below, so names exist before
			// the cover page and the chapter writers look them up.
			for (Iterator chapters = book.getChapters().iterator(); chapters.hasNext();) {
				Chapter c = (Chapter) chapters.next();
				chapterNames.register(c);
			}
			
			// cover
			CoverImageCopier copier = new CoverImageCopier();
			// The cover image can be null. In that case CoverPage writes only the title, and
			// OpfWriter receives null.
			CoverImage coverImage = copier.copyCoverImage(book, tmpDir);
			
			CoverPage cover = new CoverPage(book, chapterNames, outputDir, coverImage);
			cover.writeChapter(tmpDir, "rabbitz_cover");
			
			// write chapters
			for (Iterator chapters = book.getChapters().iterator(); chapters.hasNext();) {
				Chapter c = (Chapter) chapters.next();
				ChapterType type = c.getType();
				// A chapter is written only if its type is null or referenceable and
				// applyPreDeleteHook returns true. The OPF loop below repeats the same test so
				// that its item ids match the pages written here.
				if (type == null || type.isReferenceable()) {
					if (c.applyPreDeleteHook()) {
						// When doUpdate is true, the chapter counter restarts before this chapter
						// is written.
						if (c.doUpdate())
							numbering.resetChapterCounter();

						ChapterWriter chWriter = new ChapterWriter(c, chapterNames, outputDir);
						// The page file name comes from the resolver, and the OPF loop passes the
						// same name to addItemId.
						chWriter.writeChapter(tmpDir, chapterNames.getFileName(c));
					}
				}
			}
			progress++;

			// write stylesheets
			Theme theme = book.getEpubTheme();
			// Stylesheets are written only when the book has an EPUB theme, but the step is
			// counted either way.
			if (theme!= null) {
				new StylesheetWriter(book, outputDir).writeStylesheets(tmpDir);
			}
			progress++;

			// write metadata
			OpfWriter opfWriter = new OpfWriter(book, coverImage, outputDir);
			for (Iterator chapters = book.getChapters().iterator(); chapters.hasNext();) {
				Chapter c = (Chapter) chapters.next();
				ChapterType type = c.getType();
				if (type == null || type.isReferenceable()) {
					if (c.applyPreDeleteHook()) {
						opfWriter.addItemId(chapterNames.getFileName(c));
					}
				}
			}
			// Runs after every item id has been added.
			opfWriter.writeOpf(tmpDir);
			progress++;

			// pack the epub
			ExportFile ef = ExportFile.createEpub(fileName, book.isDrmEnabled());
			File epubFile = ef.getFile();
			packer.pack(epubFile);

			ef.finish();
			
			return epubFile;

		} catch (IOException e) {
			
			// The IOException is wrapped so callers see an unchecked exception, and finally still
			// runs.
			throw new RuntimeException(e);
			
		} finally {

			// immediately grab any notices
			List notices = NumberingContext.current().getNotices();
			this.errors = notices;

			// try to clean up
			try {
				// A failed delete is only printed and does not change what export returns or
				// throws.
				FileUtils.deleteDirectory(tmpDir);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Set to the full count whether export succeeded or not.
			progress = 7;
			NumberingContext.release();
			com.zensario.theme.numbering.NumberingContext.release();
			
		}
	}

	@Override
	public final int getDepth() {
		// Divides progress by 7 as a float, scales to a percent and truncates, so progress 4 gives
		// 57.
		return (int) (100 * (progress / 7f));
	}

	@Override
	public final boolean isNumbered() {
		// True only when at least one notice has been collected.
		return (errors != null && !errors.isEmpty());
	}

	@Override
	public final void applyStyle(ReaderNotice pNotice) {
		// The list is created lazily on the first notice.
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
