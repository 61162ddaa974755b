/*
 * Writes one see-also tree node as an li holding its escaped label, with mover and action controls
 * only when getEditable is true.
 */
package com.zensario.book.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.SeeAlso;
import com.zensario.visual.domain.VisualNode;
import com.zensario.visual.html.VisualItemRenderer;

public final class SeeAlsoItemRenderer extends VisualItemRenderer {

	public SeeAlsoItemRenderer() {
		super(false);
	}

	@Override
	public final void renderItem(HtmlBuilder writer, VisualNode node) {
		boolean group = node.isGroup();
		// The node is cast to SeeAlso for its href, so each node passed here must be a SeeAlso;
		// groups get class group, others item.
		writer.openTag("li", "class", group?"group":"item", "data-id", node.getId(), "data-href", ((SeeAlso)node).getHref());
		writer.openTag("div");
		boolean addMover = getEditable();
		if(addMover) writer.openTag("span", "class", "mover").openTag("/span");
		writer.openTag("span", "class", "title")
				.appendEscaped(node.getLabel())
				.openTag("/span");
		if(addMover) {
			writer.openTag("span", "class", "action");
			// Only groups get the edit link, while each editable node gets the remove link.
			if(node.isGroup()) writer.openTag("a", "class", "edit", "href", "#", "title", I18n.getText("label.setting")).openTag("/a");
			writer.openTag("a", "class", "remove", "href", "#", "title", I18n.getText("label.remove")).openTag("/a");
			writer.openTag("/span");
		}
		writer.openTag("/div");
	}
}
