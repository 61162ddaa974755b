/*
 * Renders the page for one part: tile and grid modes hand the part to their own renderers, and any
 * other mode lays out its chapters in two columns. The split uses the same balancing walk as the
 * nested book TOC, but weighs each chapter as one row plus its heading count, and chapters keep
 * their heading sub-lists.
 */
package com.zensario.book.viewer2.toc;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.WebViewerMainType;
import com.zensario.book.domain.navigation.ChapterNode;
import com.zensario.book.domain.navigation.HeadingNode;
import com.zensario.book.domain.navigation.Node;
import com.zensario.book.domain.navigation.PartNode;
import com.zensario.book.html.UIPartMainGrid;
import com.zensario.book.html.UIPartMainTile;

import java.util.ArrayList;
import java.util.List;

public class PartColumnPanel extends BaseTocPanel {
    private PartNode parentNode;
    /** Number of chapters plus their headings, used to balance the two columns. */
    private int entryCount;

    /**
     * Sums one row per chapter plus its headings, so chapters with 3, 0 and 2 headings give 8;
     * every child of the part is cast to ChapterNode.
     */
    public PartColumnPanel(BookExport context, PartNode node) {
        super(context);

        parentNode = node;

        for(Node child : node.getChildren2()) {
            int headings = 1 + ((ChapterNode) child).getHeadingNodes().size();
            entryCount += headings;
        }
    }

    @Override
    int getHeadingLevel() {
        return 1;
    }

    @Override
    public final void render(HtmlBuilder buffer) {
        WebViewerMainType type;

        if ((type = getBook().getWebViewerMainType()) == WebViewerMainType.TILE) {
            new UIPartMainTile(parentNode).render(buffer);
        } else if (type == WebViewerMainType.GRID) {
            new UIPartMainGrid(parentNode).render(buffer);
        } else {
            int entryRowLimit = entryCount / 2;
            int itemCounter = 0;
            List<ChapterNode> leftNodes;
            List<ChapterNode> rightNodes;

            buffer.openTag("div", "class", "r_chapter_toc");

            leftNodes = new ArrayList<>();
            rightNodes = new ArrayList<>();

            for (Node node : parentNode.getChildren2()) {
                ChapterNode chapter;
                int headings;

                itemCounter += 1;

                headings = (chapter = (ChapterNode) node).getHeadingNodes().size();

                // once the split point is passed, the counter stays negative and the rest goes right
                if (itemCounter < 0) {
                    rightNodes.add(chapter);
                    continue;
                }
                // With the 3, 0, 2 chapters the limit is 4: the first fills the left to 4, the
                // second reaches 5 and ties at distance 1 either way so goes right, and the third
                // follows it right.
                if (itemCounter + headings > entryRowLimit) {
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
    }

    private void addColumns(HtmlBuilder buffer, List<ChapterNode> nodes, int column) {
        if (nodes.isEmpty()) {
            return;
        }
        buffer.openTag("ul", "class", "r_toc_columns_" + column);

        for (ChapterNode node : nodes) {
            List<Node> headings = node.getHeadingNodes();
            // The marker follows the chapter's actual headings, and renderChildren writes them
            // using the fixed level above.
            buffer.openTag("li", "class", "r_toc_item" + (headings.isEmpty() ? "" : " r_has_children"));
            renderLink(buffer, node);
            renderChildren(buffer, node);
            buffer.openTag("/li");
        }
        buffer.openTag("/ul");
    }
}
