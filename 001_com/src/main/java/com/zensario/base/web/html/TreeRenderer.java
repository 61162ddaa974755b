/*
 * Writes a TreeNode's descendants into its own StringBuilder as nested ul lists of links,
 * recursing into each child after its anchor. The top list gets class tree_linked, and each li
 * gets the node's class plus a last_closed, last_leaf or closed suffix, chosen by position and
 * child count. Ids, classes and hrefs are escaped for single-quoted attributes, but node text is
 * appended as stored.
 */
package com.zensario.base.web.html;

import com.zensario.base.tool.i18n.I18n;

import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Renders a {@link TreeNode}.
 *
 */
public final class TreeRenderer {

    /**
     * Collects output across calls; getBuffer returns this same builder.
     */
    private StringBuilder buffer = new StringBuilder();

    public final StringBuilder getBuffer() {
        return buffer;
    }

    public final void renderNodes(TreeNode parent, boolean top) {

        List<TreeNode> children = parent.getChildren();

        // A node without children writes nothing, so leaves produce no empty ul.
        if (children.size() > 0) {

            if (top) {
                buffer.append("<ul class='tree_linked'>");
            } else {
                buffer.append("<ul>");
            }

            TreeNode child;
            for (int i = 0; i < children.size(); i++) {

                child = children.get(i);
                buffer.append("<li");

                if (child.getId() != null) {
                    buffer.append(" id='" + escapeAttribute(child.getId()) + "'");
                }

                // add class, if last and has children, just a standard closed node
                buffer.append(" class='");
                buffer.append(escapeAttribute(child.getCssClass()));
                // Same scheme as TreePanel, but without lazy loading: only actual children count.
                if (i == children.size() - 1) {

                    if (child.getChildren().size() > 0) {
                        buffer.append(" last_closed");
                    } else {
                        buffer.append(" last_leaf");
                    }
                } else if (child.getChildren().size() > 0) {
                    buffer.append(" closed");
                }

                buffer.append("'>");


                buffer.append("<a href='");
                buffer.append(escapeAttribute(child.getHref()));
                buffer.append("'");

                // A child whose text equals this exact string is written with a disabled class and
                // the translated empty-heading label instead of its text.
                if (child.getText().equals("Untitlted")) {
                    buffer.append("class='disabled'>");
                    buffer.append(I18n.translateCurrent("label.empty_step_heading"));
                } else {
                    buffer.append(">");
                    buffer.append(child.getText());
                }
                buffer.append("</a>");

                // recursively builds
                renderNodes(child, false);
                buffer.append("</li>");
            }

            buffer.append("</ul>");
        }
    }

    private static String escapeAttribute(String value) {
        return StringEscapeUtils.escapeHtml4(value).replace("'", "&#39;");
    }
}
