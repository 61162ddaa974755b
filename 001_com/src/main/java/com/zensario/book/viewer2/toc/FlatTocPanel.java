/*
 * Renders the table of contents for a book without parts: top-level chapters are sorted by chapter
 * type into four groups, each kept in its original order, and written as front, main, appendix and
 * back lists inside one div.
 */
package com.zensario.book.viewer2.toc;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.navigation.ChapterNode;
import com.zensario.book.domain.navigation.ContainerNode;
import com.zensario.book.domain.navigation.Node;

import java.util.ArrayList;
import java.util.List;

final class FlatTocPanel extends BaseTocPanel {
    private ContainerNode navigation;

    FlatTocPanel(BookExport context, ContainerNode node) {
        super(context);
        navigation = node;
    }

    @Override
    public final void render(HtmlBuilder buffer) {
        buffer.openTag("div", "class", "r_chapter_toc");

        List<ChapterNode> front;
        List<ChapterNode> main;
        List<ChapterNode> appendix;
        List<ChapterNode> back;
        ChapterType type;

        front = new ArrayList<>();
        main = new ArrayList<>();
        appendix = new ArrayList<>();
        back = new ArrayList<>();

        for (Node node : navigation.getChildren()) {
            ChapterNode chapterNode;
            // The first test that matches decides the group, and a type that passes none of the
            // four is left out of the output. Every top-level node is cast to ChapterNode.
            if ((type = (chapterNode = (ChapterNode) node).getChapterType()).isFrontMatter()) {
                front.add(chapterNode);
            } else if (type.isMain()) {
                main.add(chapterNode);
            } else if (type == ChapterType.APPENDIX) {
                appendix.add(chapterNode);
            } else if (type.isBackMatter()) {
                back.add(chapterNode);
            }
        }

        renderSection(buffer, front, "front");
        renderSection(buffer, main, "main");
        renderSection(buffer, appendix, "appendix");
        renderSection(buffer, back, "back");

        buffer.openTag("/div");
    }

    /**
     * An empty group writes nothing; otherwise the list class is built from the group name, so
     * main gives r_main_matter, and each chapter gets its link and its heading sub-lists.
     */
    private void renderSection(HtmlBuilder buffer, List<ChapterNode> nodes, String matter) {
        if (nodes.isEmpty()) {
            return;
        }

        buffer.openTag("ul", "class", "r_" + matter + "_matter");
        for (ChapterNode node : nodes) {
            buffer.openTag("li", "class", "r_toc_item");
            renderLink(buffer, node);
            renderChildren(buffer, node);
            buffer.openTag("/li");
        }
        buffer.openTag("/ul");
    }
}
