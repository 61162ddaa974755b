/*
 * Renders a book's page tree as nested HTML lists, with create links above the lists when
 * editable. setTree must be called before getText, since the tree is only set there. The markup of
 * each item comes from the VisualItemRenderer, which receives the same editable flag at
 * construction.
 */
package com.zensario.visual.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.visual.domain.VisualNode;

import java.util.List;

public class GroupListPanel extends WebComponent {

    private VisualPageTree tree;

    /**
     * Holds a message key, not literal text; getText passes it to appendMessage just as it does
     * label.create_group.
     */
    private String createItemLabel = "label.create_item";

    private VisualItemRenderer treeModel;

    private boolean editable;

    public GroupListPanel(boolean editable) {
        this(new VisualItemRenderer(true),editable);
    }

    public GroupListPanel(VisualItemRenderer treeModel,boolean editable) {
        super();
        this.treeModel = treeModel;
        this.editable = editable;
        this.treeModel.setEditable(editable);
    }

    public final void setTree(VisualPageTree tree) {
        this.tree = tree;
    }

    public final void setCreateItemLabel(String createItemLabel) {
        this.createItemLabel = createItemLabel;
    }

    @Override
    public String getText() {
        // build html
        HtmlBuilder out = new HtmlBuilder();
        // A read-only panel gets the readonly class; an editable one gets an empty class
        // attribute.
        out.openTag("div","class",editable?"":"readonly");
        if (editable) {
            out.openTag("div","class","buttons");
            // link item create
            out.openTag("a","href","#","class","create_item").appendMessage(createItemLabel).openTag("/a");
            // link group create
            out.openTag("a","href","#","class","create_group").appendMessage("label.create_group").openTag("/a");
            out.openTag("/div");
        }
        // open content
        out.openTag("div","class","list");
        out.openTag("ul");
        // Only two levels are rendered: after a top node's item, a nested ul with its direct
        // children is written only when it has children.
        for (VisualPageNode node : (List<VisualPageNode>) tree.getNodes()) {
            treeModel.renderItem(out, node.item);
            if (!node.children.isEmpty()) {
                out.openTag("ul");
                for (VisualNode child : (List<VisualNode>) node.children) {
                    treeModel.renderItem(out, child);
                }
                out.openTag("/ul");
            }
        }
        out.openTag("/ul");
        // close content
        out.openTag("/div");
        out.openTag("/div");
        return out.toString();
    }
}
