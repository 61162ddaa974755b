/*
 * Writes a table of contents as a content control holding a title paragraph and one paragraph per
 * navigation node from the current NumberingContext. The entries together form a single TOC field.
 * The first entry written opens it (begin, instruction, separate) and sets tocStarted, and the
 * trailing paragraph of writeToc closes it only if that happened. Each entry links to a "_Ref"
 * bookmark named by the node id and nests a PAGEREF field for its page number. tocStarted is never
 * reset, so one instance serves one writeToc call.
 */
package com.zensario.word.export;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.navigation.ChapterNode;
import com.zensario.book.domain.navigation.ContainerNode;
import com.zensario.book.domain.navigation.NameFormatType;
import com.zensario.book.domain.navigation.NavigationTab;
import com.zensario.book.domain.navigation.Node;
import com.zensario.theme.StyleType;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.word.writer.DocumentWriter;

public final class TocWriter {
    private DocumentWriter wordStyles;
    /**
     * Supplies only the title paragraph text, escaped in MD mode.
     */
    private Chapter chapter;

    private boolean tocStarted;

    // Constructors

    public TocWriter(DocumentWriter wordStyles, Chapter chapter) {
        this.wordStyles = wordStyles;
        this.chapter = chapter;
    }

    // Service methods

    public final void writeToc(HtmlBuilder html) {
        html.openTag("w:sdt");

        html.openTag("w:sdtPr");

        html.openTag("w:docPartObj");
        html.emptyTag("w:docPartGallery", "w:val", "Table of Contents");
        html.emptyTag("w:docPartUnique");
        html.openTag("/w:docPartObj");

        html.openTag("/w:sdtPr");
        html.openTag("w:sdtEndPr");
        html.openTag("/w:sdtEndPr");

        html.openTag("w:sdtContent");

        html.openTag("w:p");
        html.openTag("w:pPr");
        // Written before any entry, so the title sits outside the TOC field.
        html.emptyTag("w:pStyle", "w:val", wordStyles.getStyle(StyleType.FRONT_MATTER_TITLE).getId());
        html.openTag("/w:pPr");
        html.openTag("w:r");
        html.openTag("w:t");
        html.cdata(chapter.getEscapedTitle(EscapeMode.MD));
        html.openTag("/w:t");
        html.openTag("/w:r");
        html.openTag("/w:p");

        ContainerNode navigation = NumberingContext.current().getNavigation();
        // The root is a container, so it is not written itself; its children start from the
        // chapter level.
        writeEntries(html, navigation, StyleType.TOC_CHAPTER);

        html.openTag("w:p");
        html.openTag("w:r");
        html.openTag("w:rPr");
        html.emptyTag("w:b");
        html.emptyTag("w:bCs");
        html.openTag("/w:rPr");
        // With no navigation entries no field was begun, so no end marker is written and the
        // paragraph holds only its bold run properties.
        if (tocStarted) {
            html.emptyTag("w:fldChar", "w:fldCharType", "end");
        }
        html.openTag("/w:r");
        html.openTag("/w:p");

        html.openTag("/w:sdtContent");

        html.openTag("/w:sdt");
    }

    // Internal methods

    private void writeEntries(HtmlBuilder html, Node node, StyleType currentLevel) {
        StyleType nextLevel;

        // Container nodes are not written but their children are, depth first in NavigationTab
        // order.
        if (!(node instanceof ContainerNode)) {
            writeEntry(html, node.getId(), node.getDisplayName(NameFormatType.PLAIN), currentLevel);
        }

        for (Node child: NavigationTab.getItems(node, false)) {
            // A container still takes a level, so its children sit one level deeper than it:
            // chapter, container, node gives TOC_CHAPTER, TOC_HEADING1, TOC_HEADING2.
            nextLevel = nextTocStyle(child, currentLevel);
            writeEntries(html, child, nextLevel);
        }
    }

    /**
     * Chapter nodes always restart at TOC_CHAPTER; any other node goes one level below its parent
     * and stays at TOC_HEADING5 from there on, e.g. a child at TOC_HEADING3 gets TOC_HEADING4.
     */
    private static StyleType nextTocStyle(Node node, StyleType currentLevel) {
        if (node instanceof ChapterNode) {
            return StyleType.TOC_CHAPTER;
        }

        if (currentLevel == StyleType.TOC_CHAPTER) {
            return StyleType.TOC_HEADING1;
        } else if (currentLevel == StyleType.TOC_HEADING1) {
            return StyleType.TOC_HEADING2;
        } else if (currentLevel == StyleType.TOC_HEADING2) {
            return StyleType.TOC_HEADING3;
        } else if (currentLevel == StyleType.TOC_HEADING3) {
            return StyleType.TOC_HEADING4;
        } else {
            return StyleType.TOC_HEADING5;
        }
    }

    private void writeEntry(HtmlBuilder html, String id, String text, StyleType level) {
        html.openTag("w:p");
        html.openTag("w:pPr");
        html.emptyTag("w:pStyle", "w:val", wordStyles.getStyle(level).getId());
        html.openTag("w:tabs");
        // A right-aligned tab with a dot leader separates the entry text from its page number.
        html.emptyTag(
                "w:tab",
                "w:val", "right",
                "w:leader", "dot",
                "w:pos",  9016);
        html.openTag("/w:tabs");
        html.openTag("w:rPr");
        html.emptyTag("w:noProof");
        html.openTag("/w:rPr");
        html.openTag("/w:pPr");

        // Only the first entry opens the TOC field, so all entries fall between one begin and the
        // end written by writeToc.
        if (!tocStarted) {
            tocStarted = true;

            // begin fldChar
            html.openTag("w:r");
            html.emptyTag("w:fldChar", "w:fldCharType", "begin");
            html.openTag("/w:r");

            // TOC TAG
            html.openTag("w:r");
            html.openTag("w:instrText", "xml:space", "preserve");
            html.appendText(" TOC \\o \"1-3\" \\h \\z \\u ");
            html.openTag("/w:instrText");
            html.openTag("/w:r");

            // separate fldChar
            html.openTag("w:r");
            html.emptyTag("w:fldChar", "w:fldCharType", "separate");
            html.openTag("/w:r");
        }

        // The anchor uses the same "_Ref" prefix as internal links in HyperlinkWriter, so both
        // point to a bookmark of that name on the target.
        html.openTag("w:hyperlink", "w:anchor", "_Ref" + id);
        html.openTag("w:r");
        html.openTag("w:t").cdata(text).openTag("/w:t");
        html.openTag("/w:r");

        html.openTag("w:r");
        html.openTag("w:rPr");
        html.emptyTag("w:noProof");
        html.emptyTag("w:webHidden");
        html.openTag("/w:rPr");
        html.emptyTag("w:tab");
        html.openTag("/w:r");

        html.openTag("w:r");
        html.openTag("w:rPr");
        html.emptyTag("w:noProof");
        html.emptyTag("w:webHidden");
        html.openTag("/w:rPr");
        html.emptyTag("w:fldChar", "w:fldCharType", "begin");
        html.openTag("/w:r");

        html.openTag("w:r");
        html.openTag("w:rPr");
        html.emptyTag("w:noProof");
        html.emptyTag("w:webHidden");
        html.openTag("/w:rPr");
        html.openTag("w:instrText", "xml:space", "preserve");
        // The nested PAGEREF field to the same bookmark gives the entry's page number.
        html.appendText(" PAGEREF _Ref" + id + " \\h ");
        html.openTag("/w:instrText");
        html.openTag("/w:r");

        html.openTag("w:r");
        html.openTag("w:rPr");
        html.emptyTag("w:noProof");
        html.emptyTag("w:webHidden");
        html.openTag("/w:rPr");
        html.openTag("/w:r");

        html.openTag("w:r");
        html.openTag("w:rPr");
        html.emptyTag("w:noProof");
        html.emptyTag("w:webHidden");
        html.openTag("/w:rPr");
        html.emptyTag("w:fldChar", "w:fldCharType", "separate");
        html.openTag("/w:r");

        html.openTag("w:r");
        html.openTag("w:rPr");
        html.emptyTag("w:noProof");
        html.emptyTag("w:webHidden");
        html.openTag("/w:rPr");
        html.openTag("w:t");
        // "#" is the stored field result, shown until Word updates the fields.
        html.appendText("#");
        html.openTag("/w:t");
        html.openTag("/w:r");

        html.openTag("w:r");
        html.openTag("w:rPr");
        html.emptyTag("w:noProof");
        html.emptyTag("w:webHidden");
        html.openTag("/w:rPr");
        html.emptyTag("w:fldChar", "w:fldCharType", "end");
        html.openTag("/w:r");
        html.openTag("/w:hyperlink");

        html.openTag("/w:p");
    }

}
