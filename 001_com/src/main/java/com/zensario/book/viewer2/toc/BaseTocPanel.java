/*
 * Shared base for the TOC panels: holds the export context, turns the book's TOC level setting
 * into a heading depth, and writes list markup. Subclasses call renderLink for each entry and
 * renderChildren for its sub-list, which recurses through heading nodes until that depth stops it.
 */
package com.zensario.book.viewer2.toc;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.navigation.ChapterNode;
import com.zensario.book.domain.navigation.HeadingNode;
import com.zensario.book.domain.navigation.Node;
import com.zensario.html.Html;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

class BaseTocPanel extends Html {
    private BookExport context;
    /** -1 until computed from the book's TOC level setting. */
    private int cachedHeadingLevel;

    BaseTocPanel(BookExport context) {
        cachedHeadingLevel = -1;

        this.context = context;
    }

    Book getBook() {
        return context.getBook();
    }

    /**
     * Computed once: a blank setting or CHAPTER_TITLE gives 0; otherwise HEADING is stripped and
     * the rest parsed, so HEADING2 gives 2, and leftover non-digits make parseInt throw
     * NumberFormatException.
     */
    int getHeadingLevel() {
        String label;
        if (cachedHeadingLevel == -1) {
            if (StringUtils.isBlank(label = context.getBook().getTocOfMainLevel())
                    || "CHAPTER_TITLE".equals(label)) {
                cachedHeadingLevel = 0;
            } else {
                cachedHeadingLevel = Integer.parseInt(label.replaceAll("HEADING", ""));
            }
        }
        return cachedHeadingLevel;
    }

    final void renderChildren(HtmlBuilder builder, Node node) {
        List<Node> children;
        String css;

        // Level 0 hides all headings under a chapter; any node that is not a ChapterNode must be a
        // HeadingNode or the cast fails.
        if (node instanceof ChapterNode) {
            children = ((ChapterNode) node).getHeadingNodes();
            if (getHeadingLevel() == 0) {
                return;
            }
            css = "r_heading1_group";
        } else {
            HeadingNode head;
            if ((head = (HeadingNode) node).isAbove(getHeadingLevel() - 1)) {
                return;
            }
            children = head.getHeadingChildren();
            // Groups are classed one level below their parent, so a level-2 heading gives
            // r_heading3_group.
            css = String.format("r_heading%d_group", head.getLevel() + 1);
        }

        if (children.isEmpty()) {
            return;
        }

        builder.openTag("ul", "class", css);
        for (Node entryNode : children) {
            builder.openTag("li", "class", "r_toc_item");
            renderLink(builder, entryNode);
            renderChildren(builder, entryNode);
            builder.openTag("/li");
        }
        builder.openTag("/ul");
    }

    static void renderLink(HtmlBuilder builder, Node node) {
        String externalUrl = null;

        if (node instanceof ChapterNode) {
            externalUrl = ((ChapterNode) node).getExternalUrl();
        }
        // Only chapters can carry an external URL; all other entries link to their in-page target
        // through an anchor.
        if (externalUrl == null) {
            builder.openTag("a", "class", "reference", "href", "#" + node.getTarget());
        } else {
            builder.openTag("a", "class", "link", "href", externalUrl);
        }
        builder.appendSuperscript(node.getHeadingText()).openTag("/a");
    }
}
