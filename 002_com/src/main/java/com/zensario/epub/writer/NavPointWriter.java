/*
 * Writes the navPoint entries of an NCX navMap: a cover entry first, then a depth-first walk of
 * the navigation tree taken from the shared NumberingContext. The playOrder field numbers every
 * navPoint consecutively from 1, giving both its id and its play order. Because that field is
 * never reset, a second writeNavMap call on the same instance continues the count.
 */
package com.zensario.epub.writer;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.navigation.ChapterNavigation;
import com.zensario.book.domain.navigation.HeadingNode;
import com.zensario.book.domain.navigation.NavigationItem;
import com.zensario.book.domain.navigation.NavigationPart;
import com.zensario.book.domain.navigation.NavigationRoot;
import com.zensario.epub.resource.ChapterFileNames;
import com.zensario.theme.context.NumberingContext;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class NavPointWriter
{
    private int playOrder = 0;
    private ChapterFileNames chapterNames;

    public NavPointWriter(ChapterFileNames chapterNames)
    {
        this.chapterNames = chapterNames;
    }

    public final void writeNavMap(HtmlWriter writer)
    {
        NumberingContext numbering = NumberingContext.current();
        try
        {
            // The sub-counters are reset before the walk, and resetLevels runs in finally so the
            // shared context is restored even when writing throws.
            numbering.resetChapterSubCounters();
            writeCoverNavPoint(writer);
            writeNavPoints(writer, numbering.getNavigation(), null);
        } finally
        {
            numbering.resetLevels();
        }
    }

    private void writeCoverNavPoint(HtmlWriter writer)
    {
        ++playOrder;
        writer.openTag("navPoint", "id", "navpoint_" + playOrder, "playOrder", playOrder);
        writer.openTag("navLabel")
                .openTag("text")
                .appendMessage("label.cover")
                .openTag("/text")
                .openTag("/navLabel");
        // The cover file name matches the first item id, rabbitz_cover, that OpfWriter puts in its
        // manifest and spine.
        writer.emptyTag("content", "src", "rabbitz_cover.xhtml");
        writer.openTag("/navPoint");
    }

    private void writeNavPoints(HtmlWriter writer, NavigationItem parent, Chapter chapter)
    {
        Iterator iterator = childrenOf(parent).iterator();
        while (iterator.hasNext()) {
            NavigationItem node = (NavigationItem) iterator.next();
            ++playOrder;
            // A chapter node replaces the chapter that its descendants link into. Other nodes keep
            // the chapter passed in, or the last one set earlier in this loop.
            if (node instanceof ChapterNavigation) {
                chapter = ((ChapterNavigation) node).getChapter();
            }
            writer.openTag("navPoint", "id", "navpoint_" + playOrder, "playOrder", playOrder);
            writer.openTag("navLabel")
                    .openTag("text")
                    .appendEscaped(node.getHeading())
                    .openTag("/text")
                    .openTag("/navLabel");

            String href = chapterNames.fileNameFor(chapter) + ".xhtml";
            // headings inside a chapter point to their anchor in the chapter file
            if (!(node instanceof ChapterNavigation)) {
                // A heading with key h2 inside a chapter whose file name is c1 yields
                // c1.xhtml#r_h2.
                href = href + "#r_" + node.getKey();
            }
            writer.emptyTag("content", "src", href);
            writeNavPoints(writer, node, chapter);
            writer.openTag("/navPoint");
        }
    }

    /**
     * Maps each known node type to its child list. Any other type gets an empty list, which ends
     * the recursion.
     */
    private static List childrenOf(NavigationItem item)
    {
        if (item instanceof NavigationRoot)
            return ((NavigationRoot) item).getEntries();
        if (item instanceof NavigationPart)
            return ((NavigationPart) item).getEntries();
        if (item instanceof ChapterNavigation)
            return ((ChapterNavigation) item).getHeadings();
        if (item instanceof HeadingNode)
            return ((HeadingNode) item).getChildren();
        return Collections.emptyList();
    }
}
