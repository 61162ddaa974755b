/*
 * Represents one slide and renders it as an HTML section. The section has a header with previous
 * and next links around the content, followed by the slide's points. Slides form a chain linked in
 * both directions through setPrevious, which SlideDeck calls as slides are added.
 */
package com.zensario.presentation.slide;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;

import java.util.ArrayList;
import java.util.List;

public class Slide {

	/**
	 * Id of slide is id of unit.
	 */
	private String id;

	/**
	 * Id of chapter.
	 */
	private String chapterId;
	
	private String content;
	private List<String> points = new ArrayList<>();

	protected Slide previous;
	protected Slide next;

	/**
	 * Internal constructor for TitleSlide or ChapterSlide.
	 */
	protected Slide(String id) {
		// Only the id is set; chapterId and content stay null, so subclasses render their own
		// fields instead.
		this.id = id;
	}

	/**
	 * Covers any others.
	 */
	public Slide(Chapter chapter, ChapterElement chapterElement) {
		// The slide id is the chapter element's id, and the element's content serves as both
		// data-title and header text.
		this.chapterId = chapter.getId();
		this.id = chapterElement.getId();
		this.content = chapterElement.getContent();
	}

	public final String getId() {
		return id;
	}

	public final void addPoint(String content) {
		points.add(content);
	}

	public void render(HtmlBuilder html, int slideNumber) {
		html.openTag("section", "id", id, "class", "slide default_slide", "data-chapter-id", chapterId, "data-title",
			content, "data-slide-no", slideNumber);
		html.openTag("header");
		html.openTag("a", "href", "#" + (previous != null ? previous.id : ""), "class", "r_previous_button r_button")
			.openTag("/a");
		html.openTag("span");
		html.appendText(content);
		html.openTag("/span");
		html.openTag("a", "href", "#" + (next != null ? next.id : ""), "class", "r_next_button r_button")
			.openTag("/a");
		html.openTag("/header");
		html.openTag("div");
		// Points are appended one after another in insertion order, with no element around each
		// point.
		for (String p : this.points) {
			html.appendText(p);
		}
		html.openTag("/div");
		html.openTag("/section");
	}

	public final void setPrevious(Slide previous) {
		// Also sets the previous slide's next link; a null previous throws NullPointerException.
		this.previous = previous;
		previous.next = this;
	}
}
