/*
 * Renders the chapter elements that a ChapterElementRenderer accepts, either for one chapter or
 * for every chapter of a book. In book mode, each chapter with a matching element gets one h1
 * heading before its first match. The heading's id is the chapter id. Its text is a heading number
 * taken from the theme's part, chapter or appendix title style, followed by the chapter title.
 * When nothing matches anywhere, a localized message from the renderer's empty label is written
 * instead.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;

public class BookElementSelector extends WebComponent {
	
	/**
	 * Set only by the book constructor; a null book selects single-chapter mode in getText.
	 */
	private Book book;
	private Chapter chapter;
	/**
	 * Comes from the book's web theme; stays null in chapter mode, which never reads it.
	 */
	private Theme theme;
	
	private ChapterElementRenderer elementRenderer;
	
	private HtmlBuilder builder = new HtmlBuilder();
	
	public BookElementSelector(Book book, ChapterElementRenderer elementRenderer) {
		this.book = book;
		this.theme = book.getWebTheme();
		this.elementRenderer = elementRenderer;
	}
	
	public BookElementSelector(Chapter chapter, ChapterElementRenderer elementRenderer) {
		this.chapter = chapter;
		this.elementRenderer = elementRenderer;
	}
	
	public Book getBook() {
		return book;
	}
	
	public Chapter getChapter() {
		return chapter;
	}
	
	@Override
	public String getText() {
		boolean rendered = false;
		
		if (book == null) {
    		// Chapter mode renders the matching elements with no heading.
    		for (ChapterElement element : chapter.getElements()) {
                if (elementRenderer.matches(element)) {
                    rendered = true;
                	elementRenderer.render(element, builder);
                }
            }
		}
		else {
		    // The context holds the book while the HeadingNumbering objects below are created, and
		    // try-with-resources closes it after the last chapter.
		    try (NumberingContext context = NumberingContext.current()) {
		        context.setBook(book);
		        
		        for (Chapter c : book.getChapters()) {
		            String titlePrefix = "";
		            
		            // Only part, main and appendix chapters get a numbered prefix; any other
		            // chapter keeps the empty prefix.
		            if (c.isPart()) {
		            	titlePrefix = new HeadingNumbering(theme.getStyleByType(StyleType.PART_TITLE)).toText();
		            }
		            else if (c.isMain()) {
		            	titlePrefix = new HeadingNumbering(theme.getStyleByType(StyleType.CHAPTER_TITLE)).toText();
		            }
		            else if (c.isAppendix()) {
		            	titlePrefix = new HeadingNumbering(theme.getStyleByType(StyleType.APPENDIX_TITLE)).toText();
		            }
		            
		            // Chapters for which applyPreSaveAnnotation returns true are left out
		            // entirely, heading included.
		            if (c.applyPreSaveAnnotation()) {
		            	continue;
		            }
		            
		            // Keeps the heading to once per chapter and only when at least one element
		            // matches, so chapters without matches produce no output.
		            boolean isTitleEmitted = false;
		            
		            for (ChapterElement element : c.getElements()) {
		                if (elementRenderer.matches(element)) {
		                    if (!isTitleEmitted) {
		                        isTitleEmitted = true;
		                        
		                        builder
		                            .openTag("h1", "id", c.getId())
		                            .appendText(titlePrefix + c.getEscapedTitle(EscapeMode.MD))
		                            .openTag("/h1");
		                        
		                        rendered = true;
		                    }
		                    
		                    elementRenderer.render(element, builder);
		                }
		            }
		        }
		    }
		}
		
		// Reached when no element matched in any chapter, which includes a book with no chapters
		// or a chapter with no elements.
		if (rendered == false) {
			builder.openTag("div", "class", "rabbitz_caution")
				.localizedText(elementRenderer.getEmptyLabel())
				.openTag("/div");
		}
		
		return builder.toString();
	}
	
}
