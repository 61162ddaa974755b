/*
 * Builds a nested table of contents from one chapter's heading elements and renders it through a
 * TreeRenderer. build() walks the elements in order and keeps the most recent node at each of the
 * first four heading levels as the parent for deeper headings. When a heading has no parent at a
 * higher level yet, placeholder nodes fill the gap. getTree() returns the renderer's buffer, so it
 * has content only after build() has run.
 */
package com.zensario.book.html;

import com.zensario.base.web.html.TreeNode;
import com.zensario.base.web.html.TreeRenderer;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;

/**
 * Parses outline from Chapters.
 */
public final class ChapterTocBuilder {

    /**
     * The open node at each heading level. A deeper heading attaches to the nearest of these, and
     * a shallower heading clears the ones below it.
     */
    private Chapter chapter;
    private TreeNode heading1 = null;
    private TreeNode heading2 = null;
    private TreeNode heading3 = null;
    private TreeNode heading4 = null;
    /**
     * One renderer is created per builder, and build() writes into it.
     */
    private TreeRenderer tocRenderer = new TreeRenderer();

    public ChapterTocBuilder(Chapter chapter) {
        this.chapter = chapter;
    }

    public final void build() {
        // Temporary tree for chapter's outline.
        TreeNode root = new TreeNode(null, null, "_TOP");
        // Resets the level trackers so that state left from an earlier build() cannot become a
        // parent in this tree.
        heading1 = heading2 = heading3 = heading4 = null;

        // Parse chapter and construct outline.
        for (ChapterElement e : chapter.getElements()) {
            // Elements that are not headings are skipped. A heading whose type is not heading1 to
            // heading5 is skipped as well.
            if (e.isHeading()) {
                // The node's first argument is the element id with "_" in front, and its label is
                // the element's content.
                TreeNode node = new TreeNode("_" + e.getId(), "#", e.getContent());
                String type = e.getType();
                if ("heading1".equals(type)) {
                    root.addChild(node);
                    heading1 = node;
                    // A new top-level heading closes every deeper level. For example, with the
                    // sequence heading1 A, heading3 B, heading1 C, heading3 D, D does not attach
                    // to B's parent; it gets a fresh placeholder heading2 under C.
                    heading2 = heading3 = heading4 = null;
                } else if ("heading2".equals(type)) {
                    // A heading2 that comes before any heading1 is placed under a placeholder
                    // top-level node, so the tree keeps its depth.
                    if (heading1 == null) {
                        heading1 = new TreeNode(null, "Untitlted");
                        root.addChild(heading1);
                    }
                    heading1.addChild(node);
                    heading2 = node;
                    heading3 = heading4 = null;
                } else if ("heading3".equals(type)) {
                    if (heading1 == null) {
                        heading1 = new TreeNode(null, "Untitlted");
                        root.addChild(heading1);
                    }
                    if (heading2 == null) {
                        heading2 = new TreeNode(null, "Untitlted");
                        heading1.addChild(heading2);
                    }
                    heading2.addChild(node);
                    heading3 = node;
                    heading4 = null;
                } else if ("heading4".equals(type)) {
                    if (heading1 == null) {
                        heading1 = new TreeNode(null, "Untitlted");
                        root.addChild(heading1);
                    }
                    if (heading2 == null) {
                        heading2 = new TreeNode(null, "Untitlted");
                        heading1.addChild(heading2);
                    }
                    if (heading3 == null) {
                        heading3 = new TreeNode(null, "Untitlted");
                        heading2.addChild(heading3);
                    }
                    heading3.addChild(node);
                    heading4 = node;
                } else if ("heading5".equals(type)) {
                    if (heading1 == null) {
                        heading1 = new TreeNode(null, "Untitlted");
                        root.addChild(heading1);
                    }
                    if (heading2 == null) {
                        heading2 = new TreeNode(null, "Untitlted");
                        heading1.addChild(heading2);
                    }
                    if (heading3 == null) {
                        heading3 = new TreeNode(null, "Untitlted");
                        heading2.addChild(heading3);
                    }
                    if (heading4 == null) {
                        heading4 = new TreeNode(null, "Untitlted");
                        heading3.addChild(heading4);
                    }
                    heading4.addChild(node);
                }
            }
        }
        // Rendering starts at the synthetic "_TOP" root. The second argument is true.
        tocRenderer.renderNodes(root, true);
    }

    public final Object getTree() {
        return tocRenderer.getBuffer();
    }

}
