/*
 * Builds a heading tree from a chapter's elements and renders it with a TreeRenderer, whose buffer
 * getTree returns. The four fields hold the latest node at levels one to four, so each heading
 * attaches under the nearest open parent, and any missing parent level is filled with a
 * placeholder node. A heading closes all deeper levels, so later headings cannot attach under a
 * previous section's children.
 */
package com.zensario.book.html;

import com.zensario.base.web.html.TreeRenderer;
import com.zensario.base.web.html.TreeNode;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;

import java.util.Iterator;

public final class TableOfContentsBuilder {
    
	private Chapter chapter;	
    /**
     * Latest level-one node; the next three fields track levels two to four, while heading5 nodes
     * are leaves and never tracked.
     */
    private TreeNode heading1Subsection = null;
    private TreeNode heading2Subsection = null;
    private TreeNode heading3Subsection = null;
    private TreeNode heading4Subsection = null;
    private TreeRenderer treeRenderer;

	public TableOfContentsBuilder(Chapter chapter) {
		this.treeRenderer = new TreeRenderer();
		this.chapter = chapter;
	}

	public final void build() {
		TreeNode rootNode = new TreeNode(null, null, "_TOP");
		// Cleared at each build so parents from an earlier run are not reused.
		heading1Subsection = null;
		heading2Subsection = null;
		heading3Subsection = null;
		heading4Subsection = null;
		Iterator elementsIterator = this.chapter.getElements().iterator();
		while (elementsIterator.hasNext()) {
			ChapterElement element = (ChapterElement)elementsIterator.next();
			if(element.isHeading()) {
				// Node id is the element id with a leading underscore, link "#", label the heading
				// text.
				TreeNode headingNode = new TreeNode("_"+ element.getId(), "#", element.getContent());
				String type = element.getType();
				// A heading1 attaches to the root and closes every deeper level, so a later
				// heading2 goes under it.
				if ("heading1".equals(type)) {
					rootNode.addChild(headingNode);
					heading1Subsection = headingNode;
					heading2Subsection = null;
					heading3Subsection = null;
					heading4Subsection = null;
				} else if ("heading2".equals(type)) {
					// Missing parent levels get placeholder nodes.
					if (heading1Subsection == null) {
						heading1Subsection = new TreeNode(null, "Untitlted");
						rootNode.addChild(heading1Subsection);
					}
					heading1Subsection.addChild(headingNode);
					heading2Subsection = headingNode;
					heading3Subsection = null;
					heading4Subsection = null;
				} else if ("heading3".equals(type)) {
					// A chapter whose first heading is heading3 gives _TOP, then Untitlted, then
					// Untitlted, then the heading3; a following heading2 goes under the first
					// placeholder and clears levels three and four.
					if (heading1Subsection == null) {
						heading1Subsection = new TreeNode(null, "Untitlted");
						rootNode.addChild(heading1Subsection);
					}
					if (heading2Subsection == null) {
						heading2Subsection = new TreeNode(null, "Untitlted");
						heading1Subsection.addChild(heading2Subsection);
					}
					heading2Subsection.addChild(headingNode);
					heading3Subsection = headingNode;
					heading4Subsection = null;
				} else if ("heading4".equals(type)) {
					if (heading1Subsection == null) {
						heading1Subsection = new TreeNode(null, "Untitlted");
						rootNode.addChild(heading1Subsection);
					}
					if (heading2Subsection == null) {
						heading2Subsection = new TreeNode(null, "Untitlted");
						heading1Subsection.addChild(heading2Subsection);
					}
					if (heading3Subsection == null) {
						heading3Subsection = new TreeNode(null, "Untitlted");
						heading2Subsection.addChild(heading3Subsection);
					}
					heading3Subsection.addChild(headingNode);
					heading4Subsection = headingNode;
				} else if ("heading5".equals(type)) {
					if (heading1Subsection == null) {
						heading1Subsection = new TreeNode(null, "Untitlted");
						rootNode.addChild(heading1Subsection);
					}
					if (heading2Subsection == null) {
						heading2Subsection = new TreeNode(null, "Untitlted");
						heading1Subsection.addChild(heading2Subsection);
					}
					if (heading3Subsection == null) {
						heading3Subsection = new TreeNode(null, "Untitlted");
						heading2Subsection.addChild(heading3Subsection);
					}
					if (heading4Subsection == null) {
						heading4Subsection = new TreeNode(null, "Untitlted");
						heading3Subsection.addChild(heading4Subsection);
					}
					heading4Subsection.addChild(headingNode);
				}
			}
		}
		treeRenderer.renderNodes(rootNode, true);
	}

	/**
	 * Returns the renderer's buffer, which build writes into.
	 */
	public final Object getTree() {
		return treeRenderer.getBuffer();
	}
}
