/*
 * Renders the table of contents for a book with parts as two balanced columns. One walk over the
 * top-level nodes counts one row per node plus the child count of each part. Nodes go left until
 * the count would pass half the weight; the crossing node goes to whichever side leaves the left
 * column closer to that half, and the rest go right.
 */
package com.zensario.book.viewer2.toc;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.navigation.ChapterNode;
import com.zensario.book.domain.navigation.ContainerNode;
import com.zensario.book.domain.navigation.Node;
import com.zensario.book.domain.navigation.PartNode;

import java.util.ArrayList;
import java.util.List;

final class NestedTocPanel extends BaseTocPanel {
    private ContainerNode navigation;
    /** Number of top-level nodes plus the children of parts, used to balance the two columns. */
    private int weight;

    NestedTocPanel(BookExport context, ContainerNode node, int weight) {
        super(context);
        navigation = node;
        this.weight = weight;
    }

    @Override
    public final void render(HtmlBuilder buffer) {
        int entryRowLimit = weight / 2;
        int itemCounter = 0;
        List<ChapterNode> leftNodes;
        List<ChapterNode> rightNodes;

        buffer.openTag("div", "class", "r_chapter_toc");

        leftNodes = new ArrayList<>();
        rightNodes = new ArrayList<>();

        for (Node node : navigation.getChildren()) {
            ChapterNode chapter;
            int headings = 0;

            itemCounter += 1;

            if ((chapter = (ChapterNode) node) instanceof PartNode) {
                headings = ((PartNode) chapter).getChildren2().size();
            }
            // once the split point is passed, the counter stays negative and the rest goes right
            if (itemCounter < 0) {
                rightNodes.add(chapter);
                continue;
            }
            if (itemCounter + headings > entryRowLimit) {
                // Worked case: weight 10 gives limit 5; after two chapters the counter is 3 for a
                // part with 4 children, and |5-3| = 2 is not greater than |5-7| = 2, so the tie
                // sends the part right.
                if (Math.abs(entryRowLimit - itemCounter) > Math.abs(entryRowLimit - itemCounter - headings)) {
                    leftNodes.add(chapter);
                } else {
                    rightNodes.add(chapter);
                }
                itemCounter = Integer.MIN_VALUE;
            } else {
                leftNodes.add(chapter);
                itemCounter += headings;
            }
        }

        addColumns(buffer, leftNodes, 1);
        addColumns(buffer, rightNodes, 2);

        buffer.openTag("/div");
    }

    private void addColumns(HtmlBuilder buffer, List<ChapterNode> column, int columnIndex) {
        // An empty column writes no ul; with one plain chapter the weight is 1, the limit 0, and
        // that chapter goes right, leaving the left column empty.
        if (column.isEmpty()) {
            return;
        }

        buffer.openTag("ul", "class", "r_toc_columns_" + columnIndex);

        for (ChapterNode node : column) {
            List<Node> subChapters;
            boolean partNode = node instanceof PartNode;

            // A part is marked r_has_children whatever its child count; its children get links and
            // heading sub-lists inside an unclassed ul, and the part itself gets no renderChildren
            // call.
            buffer.openTag("li", "class", "r_toc_item" + (partNode ? " r_has_children" : ""));
            renderLink(buffer, node);

            if (partNode && !(subChapters = ((PartNode) node).getChildren2()).isEmpty()) {
                buffer.openTag("ul");
                for (Node child : subChapters) {
                    buffer.openTag("li", "class", "r_toc_item");
                    renderLink(buffer, child);
                    renderChildren(buffer, child);
                    buffer.openTag("/li");
                }
                buffer.openTag("/ul");
            }
            buffer.openTag("/li");
        }

        buffer.openTag("/ul");
    }
}
