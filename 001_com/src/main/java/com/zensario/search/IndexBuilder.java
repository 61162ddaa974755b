/*
 * Rebuilds a book's search index. It first drops everything stored under the book id, then gives
 * SearchIndexer one document for the book and one per chapter. Chapter documents take their text
 * from the web export, with one field per element and one per footnote. The export reads state
 * from the thread's NumberingContext, so the book, chapter and source path are set on it before
 * each step. The context is released in the finally block whatever happens.
 */
package com.zensario.search;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ElementText;
import com.zensario.book.domain.ExportType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.NumberingContext;

import java.util.List;

public final class IndexBuilder {
	
	private Book book;
	
	/**
	 * Strips markup from exported HTML before it is stored as field text.
	 */
	private HtmlTextExtractor entries = new HtmlTextExtractor();
	
	public IndexBuilder(Book book) {
		this.book = book;
	}
	
	public final void buildIndex() {
		SearchIndexer indexer = SearchIndexer.getInstance();

		indexer.deleteByCategory(this.book.getId());
		
		NumberingContext ctx = NumberingContext.current();
		
		ctx.setBook(this.book);
		
		try {
			SearchDocument document = new SearchDocument(this.book.getId(), this.book.getId());
			
			// Blogs get no book-level document; other books store their title and metadata under a
			// field named by the book id.
			if(book.isBlog() == false) {
				document.putField(this.book.getId(), this.composeBookValue());
				
				indexer.rebuildIndex(document);
			}
			
			BookExport export = new BookExport(book, ExportType.WEB);
			
			Theme theme = this.book.getWebTheme();
			
			List<Chapter> chapters = export.getChapters();
			
			for(Chapter chapter : chapters) {
				if(chapter.isExcludedFromSearch()) continue;
				
				ctx.setChapter(chapter);
				
				SearchDocument chapterDocument = new SearchDocument(this.book.getId(), chapter.getId());
				
				// Articles get no chapter heading field; blogs store only the chapter title.
				if(this.book.isArticle()) {}
				else if(this.book.isBlog()) chapterDocument.putField(chapter.getId(), chapter.getTitle());
				else chapterDocument.putField(chapter.getId(), this.composeChapterValue(chapter));
				
				List<ChapterElement> elements = export.getChapterElements(chapter);
				
				for(ChapterElement element : elements) {
					// Elements for which isObject is true are skipped; the source path is set on
					// the context before each remaining element's text is exported.
					if(element.isObject()) continue;
					
					ctx.setSourcePath(element.getId());
					
					String text = element.getExportText(theme);
					
					if(text != null) {
						chapterDocument.putField(element.getContextId(), this.entries.extract(text));
					}
				}
				
				// Footnotes gathered by the context while this chapter's elements were exported
				// are numbered from 1 in order, so the second one becomes
				// elementId#footnote_item_2. Clearing afterwards keeps them out of the next
				// chapter.
				List<ElementText> footnotes = ctx.getActiveEntries();
				
				int index = 0;
				
				for(ElementText footnote : footnotes) {
					index++;
					
					chapterDocument.putField(footnote.getElementId() + "#footnote_item_" + index, this.entries.extract(footnote.getText()));
				}
				
				ctx.clearEntries();

				indexer.rebuildIndex(chapterDocument);
			}
		} finally {
			NumberingContext.release();
		}
	}
	
	/**
	 * Joins the title with each non-null subtitle, author, subject and keywords, using single
	 * spaces; for example, title A with author B gives "A B".
	 */
	private String composeBookValue() {
		StringBuilder builder = new StringBuilder(this.book.getTitle());
		
		String s = this.book.getSubtitle();
		
		if(s != null) builder.append(" " + s);
		
		s = this.book.getAuthor();
		
		if(s != null) builder.append(" " + s);
		
		s = this.book.getSubject();
		
		if(s != null) builder.append(" " + s);
		
		s = this.book.getKeywords();
		
		if(s != null) builder.append(" " + s);
		
		return builder.toString();
	}
	
	/**
	 * Joins the chapter's title, subtitle and author the same way composeBookValue does.
	 */
	private String composeChapterValue(Chapter chapter) {
		StringBuilder builder = new StringBuilder(chapter.getTitle());
		
		String s = chapter.getSubtitle();
		
		if(s != null) builder.append(" " + s);
		
		s = chapter.getAuthor();
		
		if(s != null) builder.append(" " + s);

		return builder.toString();
	}
}
