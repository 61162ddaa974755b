/*
 * Holds one node of a TreePanel tree: its id, label, CSS class, lazy-load flag and ordered
 * children.
 */
package com.zensario.base.web.html;

import java.util.ArrayList;
import java.util.List;

public final class TreeItem {

    String id;
    String label;
    /**
     * TreePanel passes its data value here and writes it as the item's data-type and label class.
     */
    String cssClass;
    boolean lazyLoad;
    List<TreeItem> children = new ArrayList<TreeItem>();

    TreeItem(String id, String label) {
        this(id, label, null);
    }

    TreeItem(String id, String label, String cssClass) {
        this(id, label, cssClass, false);
    }

    TreeItem(String id, String label, String cssClass, boolean lazyLoad) {
        this.id = id;
        this.label = label;
        this.cssClass = cssClass;
        this.lazyLoad = lazyLoad;
    }

    final void addChild(TreeItem child) {
        children.add(child);
    }


    final boolean hasChildren() {
        // A lazy item counts as having children even while its list is empty, so it renders as a
        // closed branch.
        if (children.isEmpty() && !lazyLoad) {
            return false;
        }
        return true;
    }
}
