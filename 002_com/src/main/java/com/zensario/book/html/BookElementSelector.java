/*
 * Renders the elements accepted by an ElementRenderer filter, taken from a single chapter or from
 * every chapter of a book, into an HtmlWriter held by the instance. In book mode, each chapter
 * with at least one accepted element gets an h1 heading before its elements. The heading carries
 * the chapter id, a numbering prefix from the book's web theme and the chapter title. Referenced
 * chapters are skipped. When no element is accepted, a warning with the filter's no-figure label
 * is written instead.
 */
package com.zensario.book.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.Theme;
import com.zensario.theme.context.HeadingNumbering;
import com.zensario.theme.context.NumberingContext;

import java.util.Iterator;
import java.util.List;

public class BookElementSelector extends WebComponent {
	private Book book; 
	private Chapter chapter;
	/**
	 * Set only by the book constructor; the chapter path of getText never reads it.
	 */
	private Theme theme;
	private ElementRenderer filter;
	/**
	 * Created once per instance; getText appends to it and returns its whole content.
	 */
	private HtmlWriter html;
	
	public BookElementSelector(Book book, ElementRenderer filter) {
		this.html = new HtmlWriter();
		this.book = book;
		this.theme = book.getWebTheme();
		this.filter = filter;
	}
	
	public BookElementSelector(Chapter chapter, ElementRenderer filter) {
		this.html = new HtmlWriter();
		this.chapter = chapter;
		this.filter = filter;
	}
	
	public Book getBook() {
		return book;
	}
	
	public Chapter getChapter() {
		return chapter;
	}
	
	@Override
	public String getText() {
		boolean hasElement = false;
		if (book == null) {
			// Chapter mode writes no heading, and any accepted element counts toward hasElement.
			List el = chapter.getElements();
			for (Iterator ei=el.iterator(); ei.hasNext();) {
				ChapterElement e = (ChapterElement) ei.next();
				if (filter.accepts(e)) {
					hasElement = true;
					filter.render(e, html);
				}
			}
		} else {
			try {
				List chapters = book.getChapters();	
				Chapter chapter;
				for (Iterator ci=chapters.iterator(); ci.hasNext();) {
					chapter = (Chapter) ci.next();
					String prefix = "";
					
					if (chapter.isPart()) {
						// The prefix comes from the part, chapter or appendix title style and is
						// computed before the referenced-chapter check; any other chapter gets an
						// empty prefix.
						prefix = new HeadingNumbering(theme.getStyle(ElementStyle2.PART_TITLE)).renderCurrent();			
					} else if (chapter.isMain()) {
						prefix = new HeadingNumbering(theme.getStyle(ElementStyle2.CHAPTER_TITLE)).renderCurrent();
					} else if (chapter.isAppendix()) {
						prefix = new HeadingNumbering(theme.getStyle(ElementStyle2.APPENDIX_TITLE)).renderCurrent();
					}
		
					// Chapters for which applyInsertHook returns true are left out entirely.
					if (chapter.applyInsertHook()) {
						continue;
					}
					
					List elements = chapter.getElements();
					boolean title = false;
		
					for (Iterator ei=elements.iterator();ei.hasNext();) {
						ChapterElement e = (ChapterElement) ei.next();
						if (filter.accepts(e)) {
							// The heading is written lazily on the first accepted element, so a
							// chapter with none produces no h1 and does not set hasElement.
							if (!title) {
								title = true;
								html.openTag("h1", "id", chapter.getId()).appendRaw(prefix).appendEscaped(chapter.getTitle()).openTag("/h1");
								hasElement = true;
							}
							filter.render(e, html);
						}
					}
				}
			} finally {
				// NumberingContext is released even if rendering throws; only the book path
				// reaches this.
				NumberingContext.release();
			}
		}

		if (!hasElement) {
			addWarning();
		}
		
		return html.toString();
	}
	
	private void addWarning() {
		// The label text is appended raw, not escaped.
		html.openTag("div", "class", "warning").appendRaw(I18n.getText(filter.getNoFigureLabel())).openTag("/div");
	}
	
	private String titlePrefix(Chapter chapter) {
		String prefix = "";		
		if (chapter.isPart()) {
			prefix = new HeadingNumbering(theme.getStyle(ElementStyle2.PART_TITLE)).renderCurrent();			
		} else if (chapter.isMain()) {
			prefix = new HeadingNumbering(theme.getStyle(ElementStyle2.CHAPTER_TITLE)).renderCurrent();
		} else if (chapter.isAppendix()) {
			prefix = new HeadingNumbering(theme.getStyle(ElementStyle2.APPENDIX_TITLE)).renderCurrent();
		}
		return prefix;
	}
	
	private void addChapterHeading(Chapter chapter, String prefix) {
		html.openTag("h1", "id", chapter.getId()).appendRaw(prefix).appendEscaped(chapter.getTitle()).openTag("/h1");
	}
}
