/*
 * Builds a tree of radio inputs from nodes added in display order with a depth level, and renders
 * it as nested ul lists. nodesByLevel holds the latest node at each level, with the root at -1, so
 * it describes the path to the last added node. addNode attaches to the node one level up, and
 * addLeaf attaches to the deepest node. getText writes the whole tree from the root on each call.
 */
package com.zensario.base.web.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TreePanel extends WebComponent {

	private String name;
	private HtmlWriter output;

	/**
	 * Maps each level to its current node; the keys run from -1 to the deepest level with no gaps,
	 * which addLeaf relies on.
	 */
	private Map nodesByLevel = new HashMap();
	private String linkStyle = "tree_linked";

	public TreePanel(String s) {
		name = s;
	}

	public final void setLinkStyle(String s) {
		linkStyle = s;
	}

	public final LazyTreeNode addNode(String id, String text, int level) {
		return addNode(id, text, level, false);
	}

	public final LazyTreeNode addNode(String id, String text, String href, int level) {
		return addNode(id, text, href, level, false);
	}

	public final LazyTreeNode addNode(String id, String text, int level, boolean lazyLoad) {
		return addNode(id, text, null, level, lazyLoad);
	}

	public final LazyTreeNode addNode(String id, String text, String href, int level, boolean lazyLoad) {
		// Level -1 returns the root and creates it only once; later calls ignore the id and text.
		if (level == -1) {
			LazyTreeNode root = (LazyTreeNode) nodesByLevel.get(level);
			if (root == null) {
				root = new LazyTreeNode(id, "root");
				nodesByLevel.put(level, root);
			}
			return root;
		}

		LazyTreeNode parent = (LazyTreeNode) nodesByLevel.get(level - 1);
		if (parent == null) {
			// A missing parent becomes a placeholder with the localized empty-step heading, built
			// the same way; adding level 2 first therefore creates placeholders at 1 and 0, plus
			// the root.
			parent = addNode(null, I18n.getText("label.empty_step_heading"), level - 1);
		}
		LazyTreeNode node = new LazyTreeNode(id, text, href, lazyLoad);
		parent.addChild(node);

		if (level != -1) {
			// drop the nodes of deeper levels, the new node becomes the current one of its level
			for (Iterator less = (new HashSet(nodesByLevel.keySet())).iterator(); less.hasNext();) {
				Integer nextLevel = (Integer) less.next();
				if (nextLevel.intValue() > level) {
					nodesByLevel.remove(nextLevel);
				}
			}

			nodesByLevel.put(level, node);
		}
		return node;
	}

	private void addLeafNode(String id, String text) {
		addLeaf(id, text, null);
	}

	public final void addLeaf(String id, String text, String href) {
		LazyTreeNode parent = null;
		if (nodesByLevel.isEmpty()) {
			parent = addNode(null, null, -1);
		} else {
			// levels start at -1, so size() - 2 is the deepest level
			parent = (LazyTreeNode) nodesByLevel.get(nodesByLevel.size() - 2);
		}
		// Leaves are not stored in nodesByLevel, so they never become parents.
		parent.addChild(new LazyTreeNode(id, text, href));
	}

	private void writeNodes(LazyTreeNode parent, boolean rootWrap) {
		if (parent == null || !parent.hasChildren()) {
			return;
		}
		if (rootWrap) {
			output.openTag("ul", "class", linkStyle);
		} else {
			output.openTag("ul");
		}
		List children = parent.children;
		int size = children.size();
		for (int i = 0; i < size; i++) {
			LazyTreeNode child = (LazyTreeNode) children.get(i);
			String liCss = null;
			// The li class is "last_closed" for a last child with children, "last_leaf" for a last
			// child without, and "closed" for another child with children. " lazy_load" is added
			// when set, and any other child gets a plain li.
			if (i == size - 1) {
				if (child.hasChildren()) {
					liCss = "last_closed";
					if (child.lazyLoad) {
						liCss = liCss + " lazy_load";
					}
				} else {
					liCss = "last_leaf";
				}
			} else if (child.hasChildren()) {
				liCss = "closed";
				if (child.lazyLoad) {
					liCss = liCss + " lazy_load";
				}
			}
			if (liCss != null) {
				output.openTag("li", "class", liCss);
			} else {
				output.openTag("li");
			}
			output.openTag("label", "class", child.cssClass);

			// A node without an id gets a disabled radio. Others get the id name_id and the value
			// id, and all share the panel name, so only one can be selected; the text is appended
			// raw.
			if (child.id == null) {
				output.openTag("input", "type", "radio", "disabled", "disabled").appendRaw(child.text);
			} else {
				output.openTag("input", "type", "radio", "id", name + "_" + child.id, "name", name, "value", child.id).appendRaw(child.text);
			}
			output.openTag("/label");

			writeNodes(child, false);
			output.openTag("/li");
		}

		output.openTag("/ul");
	}

	@Override
	public String getText() {
		// A fresh writer on each call lets getText run more than once; with no root, nothing is
		// written.
		output = new HtmlWriter();
		LazyTreeNode root = (LazyTreeNode) nodesByLevel.get(-1);
		writeNodes(root, true);
		return output.toString();
	}
}
