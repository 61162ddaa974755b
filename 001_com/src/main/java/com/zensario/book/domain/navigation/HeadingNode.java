package com.zensario.book.domain.navigation;

import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The HeadingNode class represents a heading in a document structure.
 * It extends the Node class and provides functionality to manage heading levels,
 * style types, and hierarchical relationships between headings.
 */
public final class HeadingNode extends Node {

    private StyleType style;
    private List<Node> children;
    private int level;

    HeadingNode(ElementItem item, String id, String alias, StyleType style) {
        super(item, id, alias);
        this.style = style;
    }

    /**
     * This constructor is used for the synthetic "#" placeholders that fill skipped heading
     * levels.
     */
    HeadingNode(String id, String alias, String title, String numbering, StyleType style) {
        super(id, alias, title, numbering);
        this.style = style;
    }

    @Override
    public final String getKind() {
        // The kind is the lowercased style name, for example HEADING2 → "heading2".
        return style.toString().toLowerCase();
    }

    final StyleType getStyle() {
        return style;
    }

    /**
     * Gets the list of child nodes.
     *
     * @return A list of child nodes.
     */
    public final List<Node> getChildren() {
        return children == null ? Collections.emptyList() : children;
    }

    /**
     * Returns the heading nodes among the direct children of this heading.
     *
     * @return The list of heading nodes.
     */
    public final List<Node> getHeadingChildren() {
        return children == null ? Collections.emptyList() :
            children.stream().filter(node -> node instanceof HeadingNode).collect(Collectors.toList());
    }

    /**
     * This descends from this node until the new heading is exactly one level deeper than the
     * current node. The new heading must be deeper than this node. An equal or shallower one never
     * matches and keeps descending.
     */
    final void addHeading(HeadingNode newNode) {
        HeadingNode curNode = this;

        while (true) {
            if (curNode.children == null) {
                curNode.children = new ArrayList<>();
            }

            // For example, adding HEADING3 under an empty HEADING1 first creates a "#" HEADING2
            // placeholder, then nests the HEADING3 inside it.
            boolean adjacentLevel = newNode.getLevel() - curNode.getLevel() == 1;
            if (!adjacentLevel) {
                boolean handled = false;
                // Each step enters the most recent heading child, so new headings attach to the
                // latest branch.
                for (int i = curNode.children.size(); i > 0; i--) {
                    Node lastNode = curNode.children.get(i - 1);
                    if (lastNode instanceof HeadingNode) {
                        handled = true;
                        curNode = (HeadingNode) lastNode;
                        break;
                    }
                }

                if (!handled) {
                    HeadingNode groupNode = new HeadingNode("#", null, "#", "",
                        StyleType.valueOf("HEADING" + (curNode.getLevel() + 1)));
                    curNode.children.add(groupNode);
                    curNode = groupNode;
                }

            } else {
                curNode.children.add(newNode);
                break;
            }
        }
    }

    /**
     * Content goes to the deepest heading reached by repeatedly following the last heading child.
     * It is appended after any content already there.
     */
    final void addNode(Node node) {
        HeadingNode curNode = this;

        while (true) {
            if (curNode.children == null) {
                curNode.children = new ArrayList<>();
                curNode.children.add(node);
                break;
            } else {
                boolean isGrouped = false;

                for (int i = curNode.children.size(); i > 0; i--) {
                    Node lastNode = curNode.children.get(i - 1);
                    if (lastNode instanceof HeadingNode) {
                        isGrouped = true;
                        curNode = (HeadingNode) lastNode;
                        break;
                    }
                }

                if (!isGrouped) {
                    curNode.children.add(node);
                    break;
                }
            }
        }
    }

    /**
     * Returns a boolean indicating whether the given heading index is above this heading index.
     *
     * @param headingIndex2 The heading index to compare with this heading index.
     * @return true if the given heading index is above this heading index, false otherwise.
     */
    public final boolean isAbove(int headingIndex2) {
        // A smaller index means a higher heading. For example, a HEADING3 node returns true for
        // isAbove(1) and false for isAbove(3).
        return headingIndex2 < getLevel();
    }

    /**
     * Returns the level of the HeadingNode.
     *
     * @return The level of the HeadingNode.
     */
    public final int getLevel() {
        // Zero means not yet parsed. The level is parsed once from the style name, for example
        // "HEADING2" → 2, and cached. Only heading styles parse.
        if (level == 0) {
            level = Integer.parseInt(style.toString().replace("HEADING", ""));
        }
        return level;
    }

    /**
     * Traverses the tree of nodes and adds nodes with the specified style to the given list.
     *
     * @param nodes The list to which the nodes with the specified style will be added.
     * @param style The style of the nodes to be collected.
     */
    final void collectByStyle(List<Node> nodes, StyleType style) {
        if (children == null) {
            return;
        }

        for (Node node : children) {
            if (node instanceof HeadingNode) {
                ((HeadingNode) node).collectByStyle(nodes, style);
            } else if (style == StyleType.IMAGE) {
                if (node instanceof FigureNode) {
                    nodes.add(node);
                }
            } else if (style == StyleType.TABLE) {
                if (node instanceof TableNode) {
                    nodes.add(node);
                }
            } else if (style == StyleType.CODE) {
                if (node instanceof CodeNode) {
                    nodes.add(node);
                }
            }
        }
    }

}
