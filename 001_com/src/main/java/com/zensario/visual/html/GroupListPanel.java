/*
 * Renders a PageTree as a two-level HTML list, handing each item's markup to a GroupListModel
 * whose editable flag is set to the panel's own. When editable, create-item and create-group links
 * appear above the list; otherwise the wrapper gets the readonly class. setSource must be called
 * before getText, which reads the tree's nodes.
 */
package com.zensario.visual.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.visual.domain.VisualItem;

public class GroupListPanel extends WebComponent {
	private PageTree source;
	/**
	 * Translation key for the create-item link; setCreateLabel swaps in another key.
	 */
	private String createLabel = "label.create_item";
	private GroupListModel model;
	private boolean editable;
	
	public GroupListPanel(boolean editable) {
		this(new GroupListModel(true), editable);
	}
	public GroupListPanel(GroupListModel model, boolean editable) {
		this.model = model;
		this.editable = editable;
		this.model.setEditable(editable);
	}
	
	public final void setSource(PageTree source) {
		this.source = source;
	}
	public final void setCreateLabel(String createLabel) {
		this.createLabel = createLabel;
	}

	@Override
	public String getText() {
		HtmlBuilder builder = new HtmlBuilder();
		builder.openTag("div", "class", editable ? "" : "readonly");
		if (editable) {
			builder.openTag("div", "class", "buttons");
			builder.openTag("a", "href", "#", "class", "create_item").localizedText(createLabel).openTag("/a");
			builder.openTag("a", "href", "#", "class", "create_group").localizedText("label.create_group").openTag("/a");
			builder.openTag("/div");
		}
		builder.openTag("div", "class", "list");
		builder.openTag("ul");
		for (TreeNode node : source.getNodes()) {
			model.appendItem(builder, node.item);
			// Only one level of nesting is written: children are appended as plain items, and
			// nodes without children get no inner list.
			if (!node.children.isEmpty()) {
				builder.openTag("ul");
				for (VisualItem child : node.children) {
					model.appendItem(builder, child);
				}
				builder.openTag("/ul");
			}
		}
		builder.openTag("/ul");
		builder.openTag("/div");
		builder.openTag("/div");
		return builder.toString();
	}
}
