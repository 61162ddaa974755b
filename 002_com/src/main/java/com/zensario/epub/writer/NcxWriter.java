/*
 * Builds OPS/book.ncx. write emits the XML declaration, the NCX doctype and the root element, then
 * calls the head, title, author and navMap writers in that order on one shared HtmlWriter, closes
 * the root and saves the text as UTF-8. The navMap entries are produced by NcxWriter2 using the
 * chapter names passed to the constructor.
 */
package com.zensario.epub.writer;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Book;
import com.zensario.epub.output.ChapterFileNames;
import com.zensario.util.AppEnvironment;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * NcxWriter class. This writes <em>OPS/book.ncx</em>.
 */
public final class NcxWriter {

	private Book book;
	private ChapterFileNames chapterNames;

	public NcxWriter(Book pBook, ChapterFileNames pChapterNames) {

		book = pBook;
		chapterNames = pChapterNames;

	}

	public final void write(File pOutDir) throws IOException {

		HtmlWriter writer = new HtmlWriter();
		writer.appendRaw("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		writer
				.appendRaw("<!DOCTYPE ncx PUBLIC \"-//NISO//DTD ncx 2005-1//EN\" \"http://www.daisy.org/z3986/2005/ncx-2005-1.dtd\">\n");
		writer.openTag("ncx", "version", "2005-1", "xmlns",
				"http://www.daisy.org/z3986/2005/ncx/");

		writeHead(writer);
		writeDocTitle(writer);
		writeDocAuthor(writer);
		writeNavMap(writer);

		writer.openTag("/ncx");

		File ncxFile = new File(pOutDir, "OPS/book.ncx");
		// Commons IO creates the OPS folder if it does not exist yet.
		FileUtils.writeStringToFile(ncxFile, writer.toString(), "UTF-8");

	}

	private void writeHead(HtmlWriter pWriter) {

		pWriter.openTag("head");

		// The dtb:uid value is AppEnvironment.identity applied to the book id.
		pWriter.emptyTag("meta", "name", "dtb:uid", "content", AppEnvironment.identity(book.getId()));

		pWriter.openTag("/head");

	}

	private void writeDocTitle(HtmlWriter pWriter) {

		pWriter.openTag("docTitle");

		pWriter.openTag("text");
		// The title text comes from getName, whereas CoverPage and the index page use getTitle.
		pWriter.appendEscaped(book.getName());
		pWriter.openTag("/text");

		pWriter.openTag("/docTitle");

	}

	private void writeDocAuthor(HtmlWriter pWriter) {

		pWriter.openTag("docAuthor");

		pWriter.openTag("text");
		pWriter.appendEscaped(book.getAuthor());
		pWriter.openTag("/text");

		pWriter.openTag("/docAuthor");

	}

	// <navMap>
	private void writeNavMap(HtmlWriter pWriter) {

		pWriter.openTag("navMap");

		// NcxWriter2 writes only the entries, and this method adds the surrounding navMap tags.
		NcxWriter2 writer = new NcxWriter2(chapterNames);
		writer.writeNavMap(pWriter);

		pWriter.openTag("/navMap");

	}

}
