/*
 * Builds a tree of TreeItems from a flat sequence of items tagged with levels and renders it as
 * nested ul lists of radio inputs. The nodes map keeps the most recently added item for each
 * level, with the root under level -1. Each new item attaches to the item one level above and
 * clears deeper entries, so the map always holds the current path from the root. Missing parents
 * are filled in with placeholder items that have no id. getText renders from the root with a fresh
 * HtmlBuilder and returns a translated empty message when nothing renders.
 */
package com.zensario.base.web.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Renderer of HTML Tree as an unordered list element (UL).
 *
 */
public class TreePanel extends WebComponent {

    private String name;
    private HtmlBuilder writer;
    /**
     * Maps each level to its latest item; the keys run without gaps from -1 up to the deepest
     * level in use.
     */
    private Map<Integer, TreeItem> nodes = new HashMap<Integer, TreeItem>();
    /**
     * Class of the top ul only.
     */
    private String cssClass = "tree_linked";
    /**
     * When true, each label gets an extra more_vertical span.
     */
    private boolean moreVertical;

    /**
     * Creates a standard tree panel.
     */
    public TreePanel(String name) {
        this(name, false);
    }

    /**
     * Creates a tree panel with vertical buttons on each node.
     */
    public TreePanel(String name, boolean vertical) {
        this.name = name;
        this.moreVertical = vertical;
    }

    public final void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }

    public final TreeItem addItem(String id, String label, int level) {
        return addLazyItem(id, label, level, false);
    }

    public final TreeItem addItemWithValue(String id, String label, String dataValue, int level) {
        // The data value is stored as the item's CSS class.
        return insertItem(id, label, dataValue, level, false);
    }

    public final TreeItem addLazyItem(String id, String label, int level, boolean lazy) {
        return insertItem(id, label, null, level, lazy);
    }

    public final TreeItem insertItem(String id, String label, String dataValue, int level, boolean lazy) {

        if (level == -1) {
            // The root is created once, with the id of the first call and the label root; later
            // calls at -1 return it unchanged.
            TreeItem root = this.nodes.get(level);
            if (root == null) {
                root = new TreeItem(id, "root");
                nodes.put(level, root);
            }
            return root;
        }

        // note: parent exists, child level is one above
        TreeItem parent = this.nodes.get(level - 1);
        // A missing parent is made by a recursive call with a null id and the translated
        // empty-heading label; e.g. adding at level 2 to an empty panel creates the root, a
        // placeholder at 0 and one at 1.
        if (parent == null) {
            parent = this.addItem(null, I18n.translateCurrent("label.empty_step_heading"), level - 1);
        }

        TreeItem child = new TreeItem(id, label, dataValue, lazy);
        parent.addChild(child);

        if (level != -1) {
            // clean-up tree nodes both by cloning key-set
            for (Integer iKey : new HashSet<Integer>(nodes.keySet())) {
                if (iKey > level) {
                    nodes.remove(iKey);
                }
            }
            nodes.put(level, child);
        }
        return child;
    }

    public final void addLeaf(String id, String label, String dataValue) {

        TreeItem parent;
        if (nodes.isEmpty()) {
            parent = addItem(null, null, -1);
        } else {
            // Because the keys run without gaps from -1, size minus 2 is the deepest level; e.g.
            // keys -1, 0 and 1 give size 3, and the leaf goes under level 1. The leaf itself is
            // not stored in the map.
            parent = nodes.get(nodes.size() - 2);
        }
        parent.addChild(new TreeItem(id, label, dataValue));
    }

    /**
     * Renders an UL element.
     */
    private void renderItems(TreeItem parent, boolean top) {

        // Nothing is written for a missing parent or for one without children, so leaves emit no
        // empty ul.
        if (parent == null || !parent.hasChildren()) {
            return;
        }

        if (top) {
            writer.openTag("ul", "class", cssClass);
        } else {
            writer.openTag("ul");
        }
        List<TreeItem> children = parent.children;

        TreeItem child;
        String cssClass;
        for (int i = 0, size = children.size(); i < size; i++) {

            child = children.get(i);

            cssClass = null;
            // The last child gets last_closed or last_leaf; earlier children that have children
            // get closed, and earlier leaves get no class; lazy branches add lazy_load.
            if (i == size - 1) {
                if (child.hasChildren()) {
                    cssClass = "last_closed";
                    if (child.lazyLoad) {
                        cssClass += " lazy_load";
                    }
                } else {
                    cssClass = "last_leaf";
                }

            } else if (child.hasChildren()) {
                cssClass = "closed";
                if (child.lazyLoad) {
                    cssClass += " lazy_load";
                }
            }

            if (cssClass != null) {
                // The item's CSS class is also written as data-type.
                writer.openTag("li", "class", cssClass, "data-type", child.cssClass);
            } else {
                writer.openTag("li", "data-type", child.cssClass);
            }

            writer.openTag("label", "class", child.cssClass);
            // Placeholder items without an id get a disabled radio that cannot be chosen.
            if (child.id == null) {
                writer.openTag("input", "type", "radio", "disabled", "disabled")
                        .openTag("span").appendText(child.label).openTag("/span");
            } else {
                // All radios share the panel name as their group, and each id joins the panel name
                // and the item id, e.g. tree_5.
                writer.openTag("input", "type", "radio", "id", name + "_" + child.id, "name", name,
                                "value", child.id)
                        .openTag("span").appendText(child.label).openTag("/span");
            }

            if (moreVertical) {
                writer.openTag("span", "class", "more_vertical").openTag("/span");
            }

            writer.openTag("/label");

            // recursively render UL element
            renderItems(child, false);

            // finish element
            writer.openTag("/li");
        }
        writer.openTag("/ul");
    }

    @Override
    public String getText() {

        // A new builder on each call, so calling getText again renders the tree afresh.
        writer = new HtmlBuilder();
        renderItems(nodes.get(-1), true);

        String html = writer.toString();
        // With no root, or a root without children, nothing renders, so the translated empty
        // message is returned.
        if (StringUtils.isBlank(html)) {
            return new StringBuilder()
                        .append("<div class=\"rabbitz_confirm\">")
                        .append(I18n.translateCurrent("label.empty_row"))
                        .append("</div>").toString();
        } else {
            return html;
        }
    }

    /**
     * Alias of addItem.
     */
    public final TreeItem addNode(String id, String label, int level) {
        return addItem(id, label, level);
    }
}
