/*
 * Renders a navigation tree as nested ul and li HTML into a buffer that getText returns. The
 * constructor works out how deep headings start opened and whether chapter children are left out.
 * writeTree then recurses from the root, or from its first child when singleRoot is set, keeping
 * only the children that NavigationTab selects for the style. classesFor gives each item its
 * classes and open markers, and an opened item makes its child list display.
 */
package com.zensario.book.domain.navigation;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.html.component.UILabelPanel;
import com.zensario.theme.StyleType;

import java.util.List;

public class WebTreeComponent extends WebComponent {

    private HtmlBuilder buffer = new HtmlBuilder();
    private StyleType style;
    private boolean expanded;
    /**
     * Heading level below which items start opened, as parsed by headingLevel.
     */
    private int headingDepth;
    /**
     * When true, chapter nodes that are not part nodes get the r_node_unloaded class, and their
     * child lists are not written.
     */
    private boolean unloadedChildren;

    public WebTreeComponent(ContainerNode rootNode, StyleType style, boolean expanded) {
        this(rootNode, style, expanded, StyleType.HEADING5.toString(), false);
    }

    private WebTreeComponent(ContainerNode rootNode, StyleType style, boolean expanded, String headingDepth, boolean unloadedChildren) {
        this(rootNode, style, expanded, headingDepth, false, false);
    }

    public WebTreeComponent(ContainerNode rootNode, StyleType style, boolean expanded, String headingDepth, boolean singleRoot, boolean unloadedChildren) {
        this.style = style;
        this.expanded = expanded;
        this.headingDepth = headingLevel(headingDepth.toLowerCase());

        // Lazy loading is turned off when singleRoot is set, or when the tree is expanded with a
        // positive depth. For example, expanded with heading3 gives depth 3, and then all children
        // are written.
        if (unloadedChildren && (singleRoot || (expanded && this.headingDepth > 0))) {
            unloadedChildren = false;
        }

        this.unloadedChildren = unloadedChildren;

        if (singleRoot) {
            // singleRoot requires the root to have at least one child, because get(0) throws on an
            // empty list.
            Node firstChild = rootNode.getChildren().get(0);
            this.writeTree(firstChild, false);
        } else {
            this.writeTree(rootNode, false);
        }
    }

    public WebTreeComponent(Node rootNode) {
        this.style = StyleType.HEADING;
        this.expanded = false;
        this.headingDepth = headingLevel(StyleType.HEADING5.toString());

        this.writeTree(rootNode, false);
    }

    /**
     * Maps a style name to a level: null gives 5, heading3 gives 3, part gives -1, and any other
     * text gives 0.
     */
    private static int headingLevel(String level) {
        if (level == null) {
            return 5;
        } else if (level.startsWith("heading")) {
            return Integer.parseInt(level.substring(7));
        } else if (level.equals("part")) {
            return -1;
        }

        return 0;
    }

    @Override
    public String getText() {
        return this.buffer.toString();
    }

    private void writeTree(Node node, boolean opened) {
        // The PartNode test only matters for a node that is both a part and a chapter; such a node
        // is still written.
        if (this.unloadedChildren && !(node instanceof PartNode) && (node instanceof ChapterNode)) {
            return;
        }

        // Item ids start with the style name's first letter and an underscore, for example h_ for
        // HEADING.
        String baseId = this.style.toString().toLowerCase().substring(0, 1) + "_";
        List<Node> children = NavigationTab.getItemsByStyle(node, this.style);

        if (children.size() > 0) {
            String classes = node instanceof ContainerNode ? "tree_linked" : null;

            // A list is displayed as a block only when its parent item was opened.
            this.buffer.openTag("ul", "class", classes, "style", opened ? "display: block;" : "");

            for (int i = 0; i < children.size(); i++) {
                Node child = children.get(i);

                String number = null;
                if (child instanceof FigureNode) {
                    number = ((FigureNode) child).getNumber();
                }

                classes = this.classesFor(child, children, i);

                String link = null;
                if (child instanceof ChapterNode) {
                    link = ((ChapterNode) child).getExternalUrl();
                }

                this.buffer.openTag("li",
                        "id", baseId + child.getTarget(),
                        "data-id", child.getId(),
                        "data-target", child.getTarget(),
                        "data-included", child.getIncluded(),
                        "class", classes,
                        "data-version", number,
                        "data-external-url", link);

                this.buffer.openTag("div");
                this.buffer.openTag("a",
                        "href", "#" + child.getTarget(),
                        "class", child.isEmptyHeading() ? "disabled reference" : "reference");
                this.buffer.appendSuperscript(child.getHeadingText());
                this.buffer.openTag("/a");
                if (link != null) {
                    this.buffer.emptyTag("img", "src", "/resource/image/web_viewer/link.png");
                }

                if (child instanceof ChapterNode) {
                    this.buffer.appendText(new UILabelPanel(((ChapterNode) child).getOriginalId(), true).getHtml());
                }

                this.buffer.openTag("/div");

                // The child's list is written opened only when classesFor added an opened marker.
                this.writeTree(child, classes != null && classes.contains("opened"));
                this.buffer.openTag("/li");
            }

            this.buffer.openTag("/ul");
        }
    }

    /**
     * Openness starts from expanded. In HEADING trees, an item is open only when headingDepth
     * exceeds the level read from its classes, so depth 5 opens heading1 to heading4. An item with
     * children of this style gets opened or closed. The last child also gets last, or last_leaf
     * when it has no such children.
     */
    private String classesFor(Node node, List<Node> children, int index) {
        String classes = node.getStyleClasses();

        if (this.unloadedChildren && (node instanceof ChapterNode) && !(node instanceof PartNode)) {
            classes = classes + " r_node_unloaded";
        }

        boolean isOpen = this.expanded;
        if (isOpen && this.style == StyleType.HEADING) {
            isOpen = this.headingDepth > headingLevel(classes);
        }

        if (isOpen) {
            if (index == children.size() - 1) {
                if (NavigationTab.getItemsByStyle(node, this.style).size() > 0) {
                    classes += " last opened";
                } else {
                    classes += " last_leaf";
                }
            } else {
                if (NavigationTab.getItemsByStyle(node, this.style).size() > 0) {
                    classes += " opened";
                }
            }
        } else {
            if (index == children.size() - 1) {
                if (NavigationTab.getItemsByStyle(node, this.style).size() > 0) {
                    classes += " last closed";
                } else {
                    classes += " last_leaf";
                }
            } else {
                if (NavigationTab.getItemsByStyle(node, this.style).size() > 0) {
                    classes += " closed";
                }
            }
        }

        return classes;
    }

}
