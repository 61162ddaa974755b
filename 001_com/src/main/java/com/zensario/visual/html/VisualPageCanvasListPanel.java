/*
 * Renders the pages of a PageTree as canvas placeholders in tree order: each group with children
 * becomes a collapsible block holding its child pages, and each non-group item stands alone.
 */
package com.zensario.visual.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.visual.domain.VisualItem;
import com.zensario.visual.domain.VisualPage;

import org.apache.commons.lang3.StringUtils;

public class VisualPageCanvasListPanel extends WebComponent {
	private PageTree tree;
	
	public VisualPageCanvasListPanel(PageTree tree) {
		this.tree = tree;
	}
	
	@Override
	public String getText() {
		HtmlBuilder builder = new HtmlBuilder();
		for (TreeNode node : tree.getNodes()) {
			VisualItem item = node.item;
			// A group without children produces no markup at all; children and non-group items are
			// cast to VisualPage, so the tree must hold only VisualPage items.
			if (item.isGroup()) {
				if (!node.children.isEmpty()) {
					builder.openTag("div", "class", "group");
					builder.openTag("header", "data-icon", "keyboard_arrow_right");
					builder.openTag("h1").appendEscapedHtml(item.getLabel()).openTag("/h1");
					builder.openTag("/header");
					for (VisualItem child : node.children) {
						appendPage(builder, (VisualPage) child);
					}
					builder.openTag("/div");
				}
			} else {
				appendPage(builder, (VisualPage) item);
			}
		}
		return builder.toString();
	}
	
	private static void appendPage(HtmlBuilder builder, VisualPage page) {
		String backgroundColor = page.getBackgroundColor();
		// A page with no background colour is drawn on white.
		if (StringUtils.isBlank(backgroundColor)) {
			backgroundColor = "white";
		}
		builder.openTag("div", "id", page.getId(), "class", "page", "style", "background-color: " + backgroundColor);
		builder.openTag("header", "data-icon", "keyboard_arrow_right");
		// The heading links to "#" plus the page id, which is the same id given to the page's
		// outer div.
		builder.openTag("h1").openTag("a", "href", "#" + page.getId(), "data-icon", "link").appendText(page.getTitleHtml()).openTag("/a").openTag("/h1");
		builder.openTag("/header");
		// content
		builder.openTag("div");
		builder.openTag("canvas").openTag("/canvas");
		builder.openTag("/div");
		builder.openTag("/div");
	}
}
