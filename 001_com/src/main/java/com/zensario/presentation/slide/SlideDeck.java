/*
 * Collects slides in order and renders them inside one hidden panel. Each slide is linked to the
 * one before it, and each chapter slide to the previous chapter slide.
 */
package com.zensario.presentation.slide;

import com.zensario.base.tool.text.HtmlBuilder;

import java.util.ArrayList;
import java.util.List;

public final class SlideDeck {

	private List<Slide> slides = new ArrayList<>();

	private ChapterSlide currentGroup;

	public final void addSlide(Slide slide) {
		if (!this.slides.isEmpty()) {
			slide.setPrevious(this.slides.get(this.slides.size() - 1));
		}
		if (slide instanceof ChapterSlide) {
			if (currentGroup != null) {
				currentGroup.setNext((ChapterSlide) slide);
			}
			currentGroup = (ChapterSlide) slide;
		}
		this.slides.add(slide);
	}

	public final String toHtml() {
		HtmlBuilder html = new HtmlBuilder();
		html.openTag("div", "id", "slide_panel", "style", "display: none;", "data-slide-size", this.slides.size());
		// link up
		int n = 0;
		if (!this.slides.isEmpty()) {
			// Links the first slide back to the last, so the last slide's next is the first and
			// navigation wraps around; with a single slide, that slide links to itself.
			this.slides.get(0).setPrevious(this.slides.get(this.slides.size() - 1));
		}
		for (Slide slide : this.slides) {
			// Slide numbers start at 1.
			slide.render(html, ++n);
		}
		html.openTag("/div");
		return html.toString();
	}
}
