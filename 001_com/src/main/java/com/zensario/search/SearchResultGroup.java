/*
 * Renders one group as an HTML list entry: a heading that links to the chapter named by the first
 * item's subject, then one paragraph per chapter element listed in the items' content. Element IDs
 * come from each item's newline-separated content, de-duplicated in first-seen order, and each
 * element's HTML is cleaned by ContentTextExtractor and passed through the highlighter.
 */
package com.zensario.search;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class SearchResultGroup {
	private List<IndexItem> items = new ArrayList<IndexItem>();

	final void addItem(IndexItem item) {
		items.add(item);
	}

	public final void render(HtmlBuilder out, SearchUrlBuilder urlBuilder,
			KeywordHighlighter highlighter) {
		if (items.isEmpty()) {
			return;
		}

		// BookSearcher groups items by subject, so the first item is enough to find the chapter;
		// an empty group or a missing chapter renders nothing.
		String subjectId = items.get(0).getSubject();
		Chapter chapter = ModelDao.findById(Chapter.class, subjectId);

		if (chapter == null) {
			return;
		}

		out.openTag("li");
		out.openTag("h1");
		out.openTag("a", "href", urlBuilder.buildBookUrl(subjectId), "target",
				"_blank", "rel", "noopener");
		out.appendText(highlighter.highlight(chapter
				.getEscapedTitle(EscapeMode.MD)));
		out.openTag("/a");
		out.openTag("/h1");

		Set<String> idList;

		// Collect only distinct IDs.
		if (items.isEmpty()) {
			idList = Collections.emptySet();
		} else {
			idList = new LinkedHashSet<String>();

			for (IndexItem curItem : items) {
				for (String curId : curItem.getContent().split("\n")) {
					idList.add(curId);
				}
			}
		}

		int iteration = 0;

		for (String id : idList) {
			// Skip IDs that are not 16 characters long.
			if (id.length() != 16) {
				continue;
			}

			ChapterElement el = ModelDao.findById(ChapterElement.class, id);

			if (el == null) {
				continue;
			}

			String markedContent = new ContentTextExtractor().extract(el
					.getContent());
			markedContent = highlighter.highlight(markedContent);

			// Insert the "show more" link.
			if (iteration == 2) {
				out.openTag("a", "class", "show_more", "onclick",
						"$(this).up().addClassName('show_all'); return false;",
						"href", "#").localizedText("label.more").openTag("/a");
			}

			// Paragraphs after the first two get the "more" class.
			out.openTag("p", "class", (iteration++ > 1) ? "more" : null,
					"data-id", el.getId(), "data-type", el.getType()).appendText(
					markedContent).openTag("/p");
		}

		out.openTag("/li");
	}
}
