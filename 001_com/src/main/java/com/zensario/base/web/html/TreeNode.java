/*
 * Holds one node of a TreeRenderer tree: id, link, display text, CSS class and ordered children. A
 * missing link becomes "#". By default the text is passed through AppUtils.stripAllMarkup before
 * it is stored, and TreeRenderer later writes the text without escaping.
 */
package com.zensario.base.web.html;

import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

    private String id;
    private String text;
    private String href;
    private String cssClass;
    private List<TreeNode> children;

    public TreeNode(String id, String text) {
        this(id, null, text);
    }

    public TreeNode(String id, String href, String text) {
        this(id, href, text, true);
    }

    public TreeNode(String id, String href, String text, boolean escape) {
        this.children = new ArrayList<TreeNode>();
        this.id = id;
        // A null href becomes "#", so every node renders a link.
        this.href = href == null ? "#" : href;

        // With escape false, the text is stored as given.
        if (escape) {
            text = AppUtils.stripAllMarkup(text);
        }

        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void addChild(TreeNode node) {
        children.add(node);
    }

    public Object getText() {
        return text;
    }

    public String getHref() {
        return href;
    }

    public List<TreeNode> getChildren() {
        // Returns the live list, so changes to it change the node's children.
        return children;
    }

    public String getCssClass() {
        // An unset class reads as empty so the renderer can write it directly.
        if (cssClass == null) {
            return "";
        }
        return cssClass;
    }

    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
    }
}
