/*
 * Writes the navMap body of the NCX: a cover navPoint, then one nested navPoint per navigation
 * node of the current NumberingContext. Each navPoint is numbered by a running playOrder. The
 * chapter level is reset before the walk, and the top level is reset after it even if the walk
 * throws.
 */
package com.zensario.epub.writer;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.navigation.ChapterNode;
import com.zensario.book.domain.navigation.NameFormatType;
import com.zensario.book.domain.navigation.NavigationTab;
import com.zensario.book.domain.navigation.Node;
import com.zensario.epub.cache.ChapterLinkResolver;
import com.zensario.theme.numbering.NumberingContext;

public final class NavMapWriter {

    private ChapterLinkResolver exporter;

    /**
     * Kept on the instance and never reset, so a second writeNavMap on the same writer continues
     * the numbering; in one call the cover is 1 and the first node is 2.
     */
    private int playOrder = 0;

    public NavMapWriter(ChapterLinkResolver exporter) {
        this.exporter = exporter;
    }
   
    public final void writeNavMap(HtmlBuilder htmlBuilder) {
        // 표지 링크를 작성합니다.
        NumberingContext numContext = NumberingContext.current();
        try {
            numContext.resetChapterLevel();
            
            playOrder++;
            
            htmlBuilder.openTag("navPoint", "id", "navpoint_" + playOrder, "playOrder", playOrder);
            htmlBuilder.openTag("navLabel").openTag("text").localizedText("label.cover").openTag("/text").openTag("/navLabel");
            htmlBuilder.emptyTag("content", "src", "rabbitz_cover.xhtml");
            htmlBuilder.openTag("/navPoint");
        
            writeNavPoints(htmlBuilder, numContext.getNavigation(), null);
            
        } finally {
            numContext.resetTopLevel();
        }
        
    }
    
    private void writeNavPoints(HtmlBuilder htmlBuidler, Node topNode, Chapter chapter) {
        for (Node child : NavigationTab.getItems(topNode, false)) {
            playOrder++;
            
            // 장 노드가 아니면 앞서 정해진 장을 그대로 사용합니다.
            chapter = (child instanceof ChapterNode) ? ((ChapterNode)child).getChapter() : chapter;

            htmlBuidler.openTag("navPoint", "id", "navpoint_" + playOrder, "playOrder", playOrder);
            htmlBuidler.openTag("navLabel").openTag("text").appendEscapedHtml(child.getDisplayName(NameFormatType.PLAIN)).openTag("/text").openTag("/navLabel");
            
            // Every point targets its chapter's xhtml file, and non-chapter nodes add an anchor;
            // e.g. target 12 gives the chapter file name plus .xhtml#r_12.
            String href = exporter.chapterFileName(chapter) + ".xhtml";
            if (!(child instanceof ChapterNode)) {
                href += "#r_" + child.getTarget();
            }
            
            htmlBuidler.emptyTag("content", "src", href);
            
            // Children are nested inside the parent navPoint before it is closed; a leaf adds
            // nothing here.
            writeNavPoints(htmlBuidler, child, chapter);

            htmlBuidler.openTag("/navPoint");
        }
    }
    
}
