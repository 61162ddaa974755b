/*
 * Renders a read-only two-level menu from the top-level nodes of a VisualPageTree. A group node
 * becomes a label div followed by a nested list of links to its children. A plain page becomes a
 * single link whose href is "#" plus its id. Only node.item and node.children are read, so depth
 * never goes past two.
 */
package com.zensario.visual.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.visual.domain.VisualNode;

import java.util.List;

public class VisualPageListPanel extends WebComponent {
	private VisualPageTree tree;

	public VisualPageListPanel(VisualPageTree tree) {
		this.tree = tree;
	}

	@Override
	public String getText() {
		HtmlBuilder w = new HtmlBuilder();
		w.openTag("ul");
		for (VisualPageNode node: (List<VisualPageNode>) tree.getNodes()) {
			w.openTag("li");
			VisualNode item = node.item;
			// Group labels are not links; only pages, at either level, get an anchor.
			if (item.isGroup()) {
            	w.openTag("div").appendEscaped(item.getLabel()).openTag("/div");
            	// A group with no children renders just its label, with no empty nested list.
            	if (!node.children.isEmpty()) {
            		w.openTag("ul");
            		for (VisualNode child: (List<VisualNode>) node.children) {
            			w.openTag("li");
                    	w.openTag("a", "href", "#" + child.getId()).appendEscaped(child.getLabel()).openTag("/a");
                    }
            		w.openTag("/ul");
            	}
            } else {
            	w.openTag("a", "href", "#" + item.getId()).appendEscaped(item.getLabel()).openTag("/a");
            }
        }
        w.openTag("/ul");
        return w.toString();
    }
}
