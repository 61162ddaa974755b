/*
 * Renders a book's opening slide. It shows a header with the escaped title and two buttons. When
 * group titles were added, it also writes a hidden list of those titles with the first one marked
 * selected.
 */
package com.zensario.presentation.slide;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;

import java.util.ArrayList;
import java.util.List;

public final class TitleSlide extends Slide {

	private String				title;
	private List<String>	groupTitles	= new ArrayList<>();

	public TitleSlide(Book book) {
		// The slide id is the book id, and the title is escaped with EscapeMode.MD.
		super(book.getId());
		this.title = book.getEscapedTitle(EscapeMode.MD);
		book.getEscapedSubtitle(EscapeMode.TRUE);
		book.getEscapedAuthor(EscapeMode.TRUE);
	}

	/**
	 * Titles are listed in the order they were added.
	 */
	public final void addGroupTitle(String groupTitle) {
		this.groupTitles.add(groupTitle);
	}

	@Override
	public final void render(HtmlBuilder html, int slideNumber) {
		html.openTag("section", "id", getId(), "class", "slide title_slide", "data-slide-type", "title_slide",
			"data-title", this.title, "data-slide-no", slideNumber);
		html.openTag("header");
		html.openTag("span").appendText(title).openTag("/span");
		html.openTag("/header");
		html.openTag("div", "id", "first_slide_buttons");
		html.openTag("a", "href", "#", "class", "r_show_slide_groups").openTag("i").openTag("/i").openTag("/a");
		html.openTag("a", "href", "#", "class", "r_start_slide").openTag("i").openTag("/i").openTag("/a");
		html.openTag("/div");
		// No list is written when no group titles were added.
		if (!groupTitles.isEmpty()) {
			html.openTag("ul", "class", "slide_groups", "style", "display: none;");
			for (int i = 0; i < groupTitles.size(); i++) {
				html.openTag("li");
				// Group titles are written through appendEscapedHtml, while the header title uses
				// appendText; only the first entry gets class selected.
				html.openTag("a", "href", "#", "class", i == 0 ? "selected" : null).appendEscapedHtml(
					this.groupTitles.get(i)).openTag("/a");
			}
			html.openTag("/ul");
		}
		html.openTag("/section");
	}
}
