/*
 * Gathers the HTML lines of one navigation node's page along with a running count. It then writes
 * a heading that shows the count, followed by a content div with the lines and an optional
 * footnote panel. render reads the lines and footnotes as they stand when it is called.
 */
package com.zensario.book.domain.navigation;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.html.FootnotePanel;

import java.util.ArrayList;
import java.util.List;

public final class PageContent {

	private ChapterNavigation node;
	private int count;
	private List lines = new ArrayList();
	private List footnotes;

	/* package */ PageContent(ChapterNavigation node) {
		this.node = node;
	}

	private String getTitle() {
		return node.getTitle();
	}

	public final int getCount() {
		return count;
	}

	final void addLine(String line, int amount) {
		lines.add(line);
		// The count grows by the given amount, not by one per line: addLine(a, 3) then addLine(b,
		// 2) gives 5.
		count += amount;
	}

	public final void render(HtmlWriter html, boolean activePage) {
		html.tag(new Object[]{"h1", "id", node.getId(), "class", node.getType()});
		html.appendRaw(node.getTitle());
		html.tag(new Object[]{"span", "class", "count"}).appendInt(count).tag(new Object[]{"/span"});
		html.tag(new Object[]{"/h1"});
		// Only an inactive page gets display: none, which hides its content.
		html.tag(new Object[]{"div", "id", "content", "class", "r_content", "style", activePage ? null : "display: none;"});
		for (Object line : lines) {
			html.appendRaw((String) line);
		}
		// An empty footnote list is skipped just like null.
		if (footnotes != null && !footnotes.isEmpty()) {
			String content = new FootnotePanel(true).renderFootnotes(footnotes);
			html.appendRaw(content);
		}
		html.tag(new Object[]{"/div"});
	}

	public final void setFootnotes(List list) {
		footnotes = list;
	}

}
