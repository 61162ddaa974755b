/*
 * Draws the children of one part as a grid of chapter blocks, each with a linked heading, labels,
 * the subject and a list of links to its headings. Unlike the book grid, it does not descend into
 * nested parts. Every link is an in-page anchor to the node's target, even for a chapter that has
 * an external URL.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.navigation.ChapterNode;
import com.zensario.book.domain.navigation.Node;
import com.zensario.book.domain.navigation.PartNode;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UILabelPanel;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UIPartMainGrid extends UIComponent<UIPartMainGrid> {

	private PartNode part;

	public UIPartMainGrid(PartNode part) {
		this.part = part;
	}

	@Override
	public final void render(HtmlBuilder builder) {
		builder.openTag("div", "class", "r_main_grid");

		for (Node node : part.getChildren2()) {
			// Each child of the part must be a ChapterNode, and other node types fail this cast.
			renderChapter(builder, (ChapterNode) node);
		}

		builder.openTag("/div");
	}

	private static void renderChapter(HtmlBuilder builder, ChapterNode chapterNode) {
		Chapter chapter = chapterNode.getChapter();

		builder.openTag("div");
		builder.openTag("h1");
		renderLink(builder, chapterNode);
		builder.appendText(new UILabelPanel(chapter, true).toHtml());
		builder.openTag("/h1");
		builder.openTag("div");

		String text = chapter.getEscapedSubject(EscapeMode.ESCAPE_MD);
		// A blank subject adds no paragraph.
		if (StringUtils.isNoneBlank(text)) {
			builder.openTag("p").appendEscapedHtml(text);
		}

		List<Node> list = chapterNode.getHeadingNodes();
		if (!list.isEmpty()) {
			builder.openTag("ul");

			for (Node node : list) {
				// Each heading node becomes one list item with an anchor link.
				builder.openTag("li");
				renderLink(builder, node);
			}

			builder.openTag("/ul");
		}

		builder.openTag("/div");
		builder.openTag("/div");
	}

	private static void renderLink(HtmlBuilder builder, Node node) {
		// Target "intro" gives href "#intro".
		builder.openTag("a", "class", "reference", "href", "#"+node.getTarget());
		builder.appendSuperscript(node.getHeadingText()).openTag("/a");
	}
}
