/*
 * Builds a two-level tree of visual items for the page menus. Groups and items without a parent id
 * become top-level nodes. Items with a parent are attached under the first top-level node whose id
 * matches. Because addChild searches only nodes already present, callers must add all roots before
 * adding any children.
 */
package com.zensario.visual.html;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.zensario.visual.domain.VisualNode;

import org.apache.commons.lang3.StringUtils;

public class VisualPageTree {
	private Logger logger = Logger.getLogger(VisualPageTree.class.getName());
	private List nodes = new ArrayList();

	final List getNodes() {
		return nodes;
	}

	public final void addRoot(VisualNode item) {
		// An item with a parent id is ignored here; it has to go through addChild.
		if (item.isGroup() || StringUtils.isBlank(item.getParentId())) {
			nodes.add(new VisualPageNode(item));
        }
	}

	public final void addChild(VisualNode item) {
		// Root candidates are skipped here, so passing every item to both methods adds each one
		// once.
		if (item.isGroup() || StringUtils.isBlank(item.getParentId())) {
			return;
		}
		for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
			VisualPageNode node = (VisualPageNode) iterator.next();
			// Only top-level nodes are compared, so an item whose parent is itself a child ends up
			// at the top with a warning.
			if (node.item.getId().equals(item.getParentId())) {
            	node.children.add(item);
            	return;
            }
        }
		// no parent found: keep the item as a top-level node
		logger.log(Level.WARNING, "cannot_find_parent_node(id: " + item.getId() + ")");
		nodes.add(new VisualPageNode(item));
	}
}
