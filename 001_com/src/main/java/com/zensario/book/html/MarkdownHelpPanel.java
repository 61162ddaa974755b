/*
 * Renders a book page as HTML: a heading with the title and optional subtitle, then a table of
 * contents from BookTocPanel. After that comes a content div holding the first chapter's elements,
 * its see-also section and its footnotes.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.html.Html;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.NumberingContext;

/**
 * Generates UI markup from the {@link BookExport}
 */
public class MarkdownHelpPanel extends Html {
	
	private Book book;
	private BookExport bookExport;
	
	public MarkdownHelpPanel(BookExport bookExport) {
		this.bookExport = bookExport;
		this.book = bookExport.getBook();
	}
	
	@Override
	public final void render(HtmlBuilder builder) {
		builder.openTag("h1", "class", "header").appendEscapedHtml(book.getTitle());
		String subtitle = book.getSubtitle();
		if (subtitle != null){
			builder.openTag("br").openTag("span", "class", "subtitle").appendEscapedHtml(subtitle).openTag("/span");
		}
		builder.openTag("/h1");
		
		builder.openTag("nav").appendText(new BookTocPanel(bookExport).getText()).openTag("/nav");
		
		Theme webTheme = book.getWebTheme();
		// Only the first chapter is rendered, and a book with no chapters makes get(0) throw.
		Chapter chapter = book.getChapters().get(0);
		// The numbering context is set to this book and chapter and is closed by
		// try-with-resources after the footnotes are appended, so FootnotePanel reads it while it
		// is still open.
		try (NumberingContext numberingContext = NumberingContext.current()) {
			numberingContext.setBook(book);
			numberingContext.setChapter(chapter);
			builder.openTag("div", "id", "content");
			for (ChapterElement element : bookExport.getChapterElements(chapter)) {
				// Each element's id is set as the source path before its export text is produced
				// with the book's web theme.
				numberingContext.setSourcePath(element.getId());
				builder.appendText(element.getExportText(webTheme));
			}
			SeeAlsoPanel seeAlsoPanel = new SeeAlsoPanel(chapter);
			if (seeAlsoPanel.hasSeeAlso()){
				builder.openTag("div", "class", "see_also_panel");
				builder.openTag("h1").localizedText("label.see_also").openTag("/h1");
				builder.appendText(seeAlsoPanel.getText());
				builder.openTag("/div");
			}
			builder.appendText(new FootnotePanel().getText());
			builder.openTag("/div");
		}
	}

}
