/*
 * Renders a chapter as a group slide. The header has previous and next slide links around the
 * title, and below it a list shows the previous group, the current group and the next group.
 * SlideDeck sets the slide links, and it links consecutive chapter slides through setNext.
 */
package com.zensario.presentation.slide;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Chapter;

public final class ChapterSlide extends Slide {

	private String	title;

	private ChapterSlide	previousGroup;
	private ChapterSlide	nextGroup;

	public ChapterSlide(Chapter chapter) {
		super(chapter.getId());
		// Stored escaped with EscapeMode.MD and used both as data-title and as the visible text.
		this.title = chapter.getEscapedTitle(EscapeMode.MD);
	}

	@Override
	public final void render(HtmlBuilder html, int slideNumber) {
		html.openTag( //
				"section", "id", getId(), "class", "slide group_slide", "data-slide-type", "group_slide", "data-title",
				this.title, "data-slide-no", slideNumber);
		html.openTag("header");
		// A missing neighbour gives a bare # link.
		html.openTag("a", "href", "#" + (previous != null ? previous.getId() : ""), "class", "r_previous_button")
			.openTag("/a");
		html.openTag("span");
		html.appendText(title);
		html.openTag("/span");
		html.openTag("a", "href", "#" + (next != null ? next.getId() : ""), "class", "r_next_button").openTag("/a");
		html.openTag("/header");
		html.openTag("hr").openTag("/hr");
		html.openTag("ul");
		// The previous and next group entries appear only when a neighbouring chapter slide
		// exists; their labels use that slide's stored title.
		if (previousGroup != null) {
			html.openTag("li", "class", "r_previous r_button");
			html.openTag("p", "class", "r_group_circle").openTag("a", "href", "#" + previousGroup.getId()).openTag(
				"/a");
			html.openTag("p", "class", "r_group_label").openTag("a", "href", "#").appendText(previousGroup.title)
				.openTag("/a");
		}
		html.openTag("li", "class", "r_current");
		// The current group's circle jumps to the next slide, not to another group.
		html.openTag("p", "class", "r_group_circle").openTag("a", "href", "#" + (next != null ? next.getId() : ""))
			.openTag("/a");
		html.openTag("p", "class", "r_group_label").openTag("a", "href", "#").appendText(title).openTag("/a");
		if (nextGroup != null) {
			html.openTag("li", "class", "r_next r_button");
			html.openTag("p", "class", "r_group_circle").openTag("a", "href", "#" + nextGroup.getId()).openTag("/a");
			html.openTag("p", "class", "r_group_label").openTag("a", "href", "#").appendText(nextGroup.title)
				.openTag("/a");
		}
		html.openTag("/ul");
		html.openTag("/section");
	}

	/**
	 * Links in both directions; a null next throws NullPointerException.
	 */
	public final void setNext(ChapterSlide next) {
		this.nextGroup = next;
		next.previousGroup = this;
	}
}
