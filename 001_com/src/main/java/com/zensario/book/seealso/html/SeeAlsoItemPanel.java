/*
 * Renders the editable list of one chapter's see-also entries: each group with its nested links,
 * and each ungrouped link on its own, in the order findByChapterId returns them. Every entry
 * becomes a draggable list item carrying its id, with update or remove actions. The constructor
 * loads the entries once and builds the group-to-children map that getText reads.
 */
package com.zensario.book.seealso.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.SeeAlso;
import com.zensario.book.domain.SeeAlsoType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SeeAlsoItemPanel extends WebComponent {

	/**
	 * Insertion-ordered map from each group's id to its non-group children, kept in load order.
	 */
	private Map<String, List<SeeAlso>> groupChildren = new LinkedHashMap<>();
	private List<SeeAlso> items;
	private String chapterId;

	/**
	 * A null chapter id leaves items null, so getText renders only the heading and an empty list.
	 */
	public SeeAlsoItemPanel(String chapterId) {
		if (chapterId == null) {
			return;
		}

		this.chapterId = chapterId;
		this.items = SeeAlso.findByChapterId(chapterId);

		// Groups are registered in a first pass, so a child is found even when it is listed before
		// its group.
		for (SeeAlso item : items) {
			if (item.isGroup()) {
				groupChildren.put(item.getId(), new ArrayList<>());
			}
		}
		for (SeeAlso item : items) {
			if (!item.isGroup()) {
				String parentId = item.getParentId();
				if (StringUtils.isNotBlank(parentId)) {
					List<SeeAlso> children = groupChildren.get(parentId);
					// Children whose parent isn't a group of this chapter are dropped here and,
					// having a parent id, aren't rendered at the top level either.
					if (children != null) {
						children.add(item);
					}
				}
			}
		}
	}

	@Override
	public String getText() {
		HtmlBuilder html = new HtmlBuilder();

		html.openTag("div", "id", "see_also_items");

		html.openTag("h1");
		html.localizedText("label.related_documents");
		html.openTag("a", "href", "#", "class", "create_group");
		html.localizedText("label.create_group");
		html.openTag("/a");
		html.openTag("a", "href", "#", "class", "create_link");
		html.localizedText("label.create_link");
		html.openTag("/a");
		html.openTag("/h1");

		html.openTag("ul");
		if (items != null) {
			for (SeeAlso item : items) {
				if (item.isGroup()) {
					html.openTag("li", "id", item.getId(), "draggable", "true", "data-type", "group");
					html.openTag("p");

					html.openTag("span", "class", "project_type");
					html.appendEscapedHtml(item.getLabel());
					html.openTag("/span");

					html.openTag("span", "class", "action");
					html.openTag("a", "href", "#/r/see_also2/update/" + chapterId + "/" + item.getId(), "class", "update_group");
					html.localizedText("label.update");
					html.openTag("/a");
					html.openTag("a", "href", "#", "class", "remove_see_also_item");
					html.localizedText("label.remove");
					html.openTag("/a");
					html.openTag("/span");

					html.openTag("/p");

					List<SeeAlso> children = groupChildren.get(item.getId());
					// children is never null here, because every group got a list in the
					// constructor.
					if (!children.isEmpty()) {
						html.openTag("ul");
						children.forEach(child -> {
							appendItem(child, html);
						});
						html.openTag("/ul");
					}

				} else if (StringUtils.isBlank(item.getParentId())) {
					appendItem(item, html);
				}
			}
		}
		html.openTag("/ul");

		html.openTag("/div");

		return html.toString();
	}

	/**
	 * WEB links show their href as a tooltip and get an update action. Every other type is a
	 * document link that carries its LINK target as data-book-id and can only be removed.
	 */
	private void appendItem(SeeAlso item, HtmlBuilder html) {
		if (item.getType() == SeeAlsoType.WEB) {
			html.openTag("li", "id", item.getId(), "draggable", "true", "data-type", "link", "title", item.getHref());
			html.openTag("p");

			html.openTag("span", "class", "link_type");
			html.appendEscapedHtml(item.getLabel());
			html.openTag("/span");

			html.openTag("span", "class", "action");
			html.openTag("a", "href", "#/r/see_also2/update/" + chapterId + "/" + item.getId(), "class", "update_link");
			html.localizedText("label.update");
			html.openTag("/a");
			html.openTag("a", "href", "#", "class", "remove_see_also_item");
			html.localizedText("label.remove");
			html.openTag("/a");
			html.openTag("/span");

			html.openTag("/p");
		} else {
			html.openTag("li", "id", item.getId(), "data-book-id", item.getAttribute("LINK"), "draggable", "true");
			html.openTag("p");

			html.openTag("span");
			html.appendText(item.getLabel());
			html.openTag("/span");

			html.openTag("span", "class", "action");
			html.openTag("a", "href", "#", "class", "remove_see_also_item");
			html.localizedText("label.remove");
			html.openTag("/a");
			html.openTag("/span");

			html.openTag("/p");
		}

	}

}
