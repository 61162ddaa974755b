/*
 * Draws a book's top-level navigation as tiles, one per chapter, each with an icon, an optional
 * theme colour and the chapter's labels. A part tile shows its heading and a list that links to
 * each child along with that child's labels. An ordinary chapter tile shows a link and the chapter
 * subject instead. A link goes to the chapter's external URL when it has one, otherwise to an
 * in-page anchor.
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

import org.apache.commons.lang3.StringUtils;

public class UIBookMainTile extends UIComponent<UIBookMainTile> {

	private ContainerNode navigation;

	public UIBookMainTile(ContainerNode navigation) {
		this.navigation = navigation;
	}

	@Override
	public final void render(HtmlBuilder builder) {
		builder.openTag("div", "class", "r_tile");

		for (Node node : navigation.getChildren()) {
			// Each top-level child is cast to ChapterNode, so other node types fail here.
			renderChapter(builder, (ChapterNode) node);
		}

		builder.openTag("/div");
	}

	private void renderChapter(HtmlBuilder builder, ChapterNode chapterNode) {
		Chapter chapter = chapterNode.getChapter();
		String icon = chapter.getConfigText("icon");
		// A chapter with no configured icon falls back to "north_east".
		if (StringUtils.isBlank(icon)) {
			icon = "north_east";
		}
		// The theme colour is read as a chapter attribute, while the icon comes from the config
		// text.
		builder.openTag("div", "data-theme-color", chapter.getAttribute("theme_color"));
		builder.openTag("i", "data-icon", icon).openTag("/i");

		if (chapterNode.getChapterType() == ChapterType.PART) {
			builder.openTag("h1").appendSuperscript(chapterNode.getHeadingText()).openTag("/h1");
			builder.openTag("ul");
			for (Node childNode : ((PartNode) chapterNode).getChildren2()) {
				builder.openTag("li");
				renderLink(builder, childNode);
				// Each child of a part must be a ChapterNode to have its labels shown, because the
				// cast fails otherwise.
				builder.appendText(new UILabelPanel(((ChapterNode) childNode).getChapter(), true).toHtml());
			}
			builder.openTag("/ul");
		} else {
			renderLink(builder, chapterNode);
			// Unlike the grid view, this writes the subject paragraph even when the subject is
			// blank.
			builder.openTag("p").appendEscapedHtml(chapter.getEscapedSubject(EscapeMode.ESCAPE_MD));
		}

		// The tile's own labels come after the link list or the subject in both cases.
		builder.appendText(new UILabelPanel(chapter, true).toHtml());

		builder.openTag("/div");
	}

	private static void renderLink(HtmlBuilder builder, Node node) {
		final String externalLink = node instanceof ChapterNode ? ((ChapterNode) node).getExternalUrl() : null;
		// Only chapter nodes can carry an external URL, and any other node links to "#" followed
		// by its target.
		if (externalLink == null) {
			builder.openTag("a", "class", "reference", "href", "#"+node.getTarget());
		} else {
			builder.openTag("a", "class", "link", "href", externalLink);
		}
		builder.appendSuperscript(node.getHeadingText()).openTag("/a");
	}
}
