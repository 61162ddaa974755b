/*
 * Renders one section per drawable page of a tree, in tree order. Each section has a header
 * holding the title and a # link to the page's own id, followed by an empty canvas.
 */
package com.zensario.visual.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.visual.domain.VisualNode;
import com.zensario.visual.domain.VisualPage;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class VisualPageCanvasListPanel extends WebComponent {

    private VisualPageTree tree;

    public VisualPageCanvasListPanel(VisualPageTree tree) {
        this.tree = tree;
    }
    @Override
    public String getText() {
        HtmlBuilder out = new HtmlBuilder();
        for (VisualPageNode node : (List<VisualPageNode>) tree.getNodes()) {
            // Top-level pages are drawn directly. A group contributes only its children, so the
            // group itself never gets a section, and children of a non-group top node are not
            // drawn.
            if (!node.item.isGroup()) {
                appendPage(out,(VisualPage)node.item);
            } else {
                if (!node.children.isEmpty()) {
                    for (VisualNode child : (List<VisualNode>) node.children) {
                        appendPage(out,(VisualPage)child);
                    }
                }
            }
        }
        return out.toString();
    }

    private static void appendPage(HtmlBuilder out,VisualPage page) {
        String backgroundColor = page.getBackgroundColor();
        // Passes null for style when no background colour is configured, otherwise a value such as
        // background-color: #fff.
        out.openTag("div", "id",page.getId(), "style", StringUtils.isNotBlank(backgroundColor)?"background-color: " + page.getBackgroundColor():null);
        out.openTag("header");
        out.openTag("h1");
        // Appended raw because getTitleHtml already escapes a set title.
        out.appendRaw(page.getTitleHtml());
        out.openTag("a","href","#" + page.getId());
        out.appendRaw("#");
        out.openTag("/a");
        out.openTag("/h1");
        out.openTag("/header");
        out.openTag("canvas");
        out.openTag("/canvas");
        out.openTag("/div");
    }
}
