/*
 * Renders an inline reference "(book title: chapter title)", where the book title links to the
 * book view and the chapter title links to the chapter editor. When the book or the chapter is
 * missing, it renders a warning marker instead.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

public class BookAndChapterLink extends WebComponent {

	// --- instance variables

	private Book book;
	private Chapter chapter;
	private boolean newWindow;

	// --- construction

	public BookAndChapterLink(Chapter chapter) {
		this(chapter, false);
	}

	public BookAndChapterLink(Chapter chapter, boolean newWindow) {
		this(null, chapter, newWindow);
	}

	public BookAndChapterLink(Book book, Chapter chapter) {
		this(book, chapter, false);
	}

	/**
	 * All public constructors end here. If no book is passed, it is taken from the chapter. A null
	 * chapter leaves the book null, which selects the warning output.
	 */
	private BookAndChapterLink(Book book, Chapter chapter, boolean newWindow) {
		this.book = book;
		this.chapter = chapter;
		if ((this.book == null) && (this.chapter != null)) {
			this.book = this.chapter.getBook();
		}
		this.newWindow = newWindow;
	}

	// --- methods

	@Override
	public String getText() {
		boolean linked = (this.book != null) && (this.chapter != null);
		HtmlBuilder builder = new HtmlBuilder();
		if (linked) {
			builder.openTag("span", "class", "reference");
			builder.appendText("(");
			// Only the book link follows newWindow; when it is false, the target and rel values
			// passed are null.
			builder.openTag("a", "href", "/!#/r/book/view/" + this.book.getId(), "target", (this.newWindow) ? "_blank" : null, "rel", (this.newWindow) ? "noopener" : null);
			builder.appendEscapedHtml(this.book.getTitle());
			builder.openTag("/a");
			builder.appendText(": ");
			// The chapter editor link always opens in a new window, whatever newWindow says.
			builder.openTag("a", "href", "/r/editor/edit/" + this.chapter.getId(), "target", "_blank", "rel", "noopener");
			// The chapter title is escaped by the chapter itself and appended as is, while the
			// book title is escaped by the builder.
			builder.appendText(this.chapter.getEscapedTitle(EscapeMode.MD));
			builder.openTag("/a");
			builder.appendText(")");
			builder.openTag("/span");
		} else {
			builder.appendText("(");
			builder.openTag("span", "class", "inline_warning");
			// A fixed marker string, not a translated label.
			builder.appendText("REFERENCED_CHAPTER_REMOVED");
			builder.openTag("/span");
			builder.appendText(")");
		}
		return builder.toString();
	}

}
