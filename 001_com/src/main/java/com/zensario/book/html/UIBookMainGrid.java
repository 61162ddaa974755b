/*
 * Draws a book's navigation as a grid of chapter blocks. Each block has a linked heading, labels,
 * the chapter subject and a list of links to its headings. Part nodes recurse into renderChapter,
 * so their chapter blocks nest inside the part's own block. A link goes to an in-page anchor, or
 * straight to the chapter's external URL when it has one.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.navigation.ChapterNode;
import com.zensario.book.domain.navigation.ContainerNode;
import com.zensario.book.domain.navigation.Node;
import com.zensario.book.domain.navigation.PartNode;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UILabelPanel;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UIBookMainGrid extends UIComponent<UIBookMainGrid> {

	private ContainerNode navigation;

	public UIBookMainGrid(ContainerNode navigation) {
		this.navigation = navigation;
	}

	@Override
	public final void render(HtmlBuilder builder) {
		builder.openTag("div", "class", "r_main_grid");

		for (Node node : navigation.getChildren()) {
			// Each top-level child must be a ChapterNode, and any other node type fails this cast.
			renderChapter(builder, (ChapterNode) node);
		}

		builder.openTag("/div");
	}

	private void renderChapter(HtmlBuilder builder, ChapterNode chapterNode) {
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
		
		// The children of a part are drawn as full blocks inside the part's inner div, before the
		// part's own heading list.
		if (chapterNode.getChapterType() == ChapterType.PART) {
			for (Node childNode : ((PartNode) chapterNode).getChildren2()) {
				renderChapter(builder, (ChapterNode) childNode);
			}
		}

		List<Node> list = chapterNode.getHeadingNodes();
		if (!list.isEmpty()) {
			builder.openTag("ul");

			for (Node node : list) {
				// Each heading node becomes one list item, with its link built by renderLink.
				builder.openTag("li");
				renderLink(builder, node);
			}

			builder.openTag("/ul");
		}

		builder.openTag("/div");
		builder.openTag("/div");
	}

	private static void renderLink(HtmlBuilder builder, Node node) {
		// Only chapter nodes can carry an external URL, so any other node always gets an in-page
		// reference.
		final String externalLink = node instanceof ChapterNode ? ((ChapterNode) node).getExternalUrl() : null;
		if (externalLink == null) {
			// Internal links use the node's target as a fragment, so target "ch3" gives href
			// "#ch3".
			builder.openTag("a", "class", "reference", "href", "#"+node.getTarget());
		} else {
			builder.openTag("a", "class", "link", "href", externalLink);
		}
		builder.appendSuperscript(node.getHeadingText()).openTag("/a");
	}
}
