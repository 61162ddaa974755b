/*
 * A ChapterWriter whose body is the cover image, when there is one, followed by the book title as
 * an h1. EpubMaker writes it as its own page before the chapters.
 */
package com.zensario.epub.writer;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.epub.cache.ChapterLinkResolver;
import com.zensario.epub.cache.ImageRegistry;

public final class CoverPage extends ChapterWriter {

	private CoverImage coverImage;
	
	public CoverPage(Book pBook, ChapterLinkResolver pChaptersNames, ImageRegistry pOutputDir, CoverImage pCoverImage) {
		super(pBook, pChaptersNames, pOutputDir);
		this.coverImage = pCoverImage;
	}
	
	@Override
	protected final void writeBody(HtmlBuilder pWriter) {

		// With a null cover, only the title is written.
		if (coverImage != null) {
			
			pWriter.openTag("div", "id", "cover_image");
			// The src is the CoverImage path, so it matches where CoverImageCopier put the file.
			pWriter.emptyTag("img", "src", coverImage.getPath());
			pWriter.openTag("/div");
			
		}
		
		pWriter.openTag("h1", "id", "cover_title", "class", "chapter_title");
		pWriter.appendEscaped(getBook().getTitle());
		pWriter.openTag("/h1");
		
	}

}
