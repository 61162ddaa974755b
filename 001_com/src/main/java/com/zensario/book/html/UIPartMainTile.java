/*
 * Renders a part's main tile area: one block for each chapter node under the part navigation. Each
 * block shows the chapter's icon and theme colour, the node's heading text, the chapter subject,
 * links to the chapter's heading anchors and a label panel. render() opens the "r_tile" container
 * and calls renderChapterTile for each child.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.navigation.ChapterNode;
import com.zensario.book.domain.navigation.Node;
import com.zensario.book.domain.navigation.PartNode;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UILabelPanel;

import org.apache.commons.lang3.StringUtils;

/**
 * Part portal's main links.
 */
public class UIPartMainTile extends UIComponent<UIPartMainTile> {

    private PartNode navigation;

    public UIPartMainTile(PartNode navigation) {
        this.navigation = navigation;
    }

    @Override
    public final void render(HtmlBuilder html) {
        html.openTag("div", "class", "r_tile");
        // Every child from getChildren2() is cast to ChapterNode. Any other node type throws
        // ClassCastException.
        for (Node node : navigation.getChildren2()) {
            renderChapterTile(html, (ChapterNode) node);
        }
        html.openTag("/div");
    }

    private void renderChapterTile(HtmlBuilder html, ChapterNode node) {
        String icon, text;
        Chapter chapter = node.getChapter();

        icon = chapter.getConfigText("icon");
        // A blank or missing chapter icon falls back to "north_east", the same default that
        // DocumentLink uses.
        if (StringUtils.isBlank(icon)) {
            icon = "north_east";
        }
        html.openTag("div", "data-theme-color", chapter.getConfigText("theme_color"));
        html.openTag("i", "data-icon", icon).openTag("/i");

        html.openTag("h1").appendSuperscript(node.getHeadingText()).openTag("/h1");

        // The subject paragraph is written only when the escaped subject is not blank.
        if (StringUtils.isNoneBlank(text = chapter.getEscapedSubject(EscapeMode.ESCAPE_MD))) {
            html.openTag("p").appendEscapedHtml(text);
        }

        html.openTag("ul");
        // Each heading node becomes a link to "#" plus its target. Superscript formatting is
        // applied to its heading text.
        for (Node child : node.getHeadingNodes()) {
            html.openTag("li");
            html.openTag("a", "class", "reference", "href", "#" + child.getTarget()).appendSuperscript(child.getHeadingText()).openTag("/a");
        }
        html.openTag("/ul");
        // The chapter's label panel is rendered to HTML and appended as text at the end of the
        // tile.
        html.appendText(new UILabelPanel(chapter, true).toHtml());
        html.openTag("/div");
    }

}
