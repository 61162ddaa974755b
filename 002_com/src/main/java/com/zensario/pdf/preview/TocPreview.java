/*
 * Draws a sample table of contents. drawPage builds a fixed list of entries, each made from a
 * theme constant, a rendered heading number or null, and two strings, and drawEntries draws each
 * entry's label in the style named after its theme with its description right-aligned on the same
 * line. Heading numbers come from applyStyle, which renders a heading style's numbering against a
 * NumberingContext holding one Chapter. The chapter's type is changed just before the appendix
 * entry and between the back-matter entries, so the order of these calls decides which type is set
 * when each number is rendered.
 */
package com.zensario.pdf.preview;

import com.zensario.base.web.tag.LengthParser;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterType;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.context.HeadingNumbering;
import com.zensario.theme.context.NumberingContext;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TocPreview extends PagePreview {

    private static final long serialVersionUID = -1558263306896860147L;

    /**
     * Numbering context that applyStyle renders against; its chapter is the one whose type
     * drawPage changes.
     */
    private NumberingContext stylesheet;

    @Override
    protected final void drawPage(Graphics2D g) {
        fitDescent("index_group");

        // A new context and chapter are made on every drawPage, so each paint starts from fresh
        // numbering state.
        stylesheet = new NumberingContext();
        Chapter chapter = new Chapter();
        stylesheet.setChapter(chapter);

        List entries = new ArrayList();
        // Front and back matter entries pass null instead of a rendered number.
        entries.add(new PreviewEntry(ElementStyle2.TOC_FRONT_MATTER, null, "Preface", "v"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_FRONT_MATTER, null, "Acknowledgments", "vii"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_CHAPTER, applyStyle("chapter_title"), "Introduction", "1"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_HEADING1, applyStyle("heading1"), "A (very) brief history of concurrency", "1"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_HEADING1, applyStyle("heading1"), "Benefits of threads", "3"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_HEADING1, applyStyle("heading1"), "Risks of threads", "5"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_HEADING1, applyStyle("heading1"), "Threads are everywhere", "9"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_PART, applyStyle("part_title"), "Fundamentals", "13"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_CHAPTER, applyStyle("chapter_title"), "Thread Safety", "15"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_HEADING1, applyStyle("heading1"), "What is thread safety?", "17"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_HEADING2, applyStyle("heading2"), "Atomicity", "19"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_HEADING3, applyStyle("heading3"), "Locking", "23"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_HEADING4, applyStyle("heading4"), "Guarding stat with locks", "27"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_HEADING5, applyStyle("heading5"), "Liveness and performance", "29"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_CHAPTER, applyStyle("chapter_title"), "Sharing Objects", "33"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_HEADING1, applyStyle("heading1"), "Visibility", "33"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_HEADING1, applyStyle("heading1"), "Publication and escape", "39"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_HEADING1, applyStyle("heading1"), "Thread confinement", "42"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_HEADING1, applyStyle("heading1"), "Immutability", "46"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_HEADING1, applyStyle("heading1"), "Safe publication", "49"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_PART, applyStyle("part_title"), "Structuring Concurrent Applications", "111"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_CHAPTER, applyStyle("chapter_title"), "Task Execution", "113"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_HEADING1, applyStyle("heading1"), "Executing tasks in threads", "113"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_HEADING1, applyStyle("heading1"), "The Executor framework", "117"));
        entries.add(new PreviewEntry(ElementStyle2.TOC_HEADING1, applyStyle("heading1"), "Finding exploitable parallelism", "123"));
        // The type is set before the appendix number is rendered, so applyStyle sees an appendix
        // chapter; the later type changes come before entries that render no number.
        chapter.setType(ChapterType.APPENDIX);
        entries.add(new PreviewEntry(ElementStyle2.TOC_APPENDIX, applyStyle("appendix_title"), "Annotations for Concurrency", "353"));
        chapter.setType(ChapterType.BACK_CHAPTER);
        entries.add(new PreviewEntry(ElementStyle2.TOC_BACK_MATTER, null, "Bibliography", "355"));
        chapter.setType(ChapterType.INDEX);
        entries.add(new PreviewEntry(ElementStyle2.TOC_BACK_MATTER, null, "Index", "359"));

        drawEntries(g, entries);
    }

    private String applyStyle(String name) {
        // Renders the heading style's numbering against the shared context and returns that
        // string.
        String format = new HeadingNumbering(getStyleFor(name).getStyle()).renderAdvanced(stylesheet);
        return format;
    }

    private void drawEntries(Graphics2D g, List entries) {
        // The first entry's gap is measured from the index_group style; after that each gap runs
        // between the previous and the current entry's styles.
        String parent = "index_group";
        for (Iterator it = entries.iterator(); it.hasNext();) {
            PreviewEntry entry = (PreviewEntry) it.next();
            // The style name is the theme constant's string in lower case.
            String group = entry.theme.toString().toLowerCase();
            advanceByMax(parent, group);
            drawStyledText(g, entry.label, group);

            // right align the description
            float descWidth = getStyleFor(group).measureText(entry.description);
            // yPos is read after the label is drawn, and the description is drawn at that y.
            float yPos = this.yPos;
            // The x is the cursor plus 500 minus the description's measured width, so all
            // descriptions end at one right edge; e.g. 72 + 500 - 18 = 554 before conversion.
            float xPos = getXPos() + 500.0F - descWidth;
            drawTextAt(g, entry.description, LengthParser.convertLength(xPos), yPos, getStyleFor(group));

            // The current style becomes the parent for the gap before the next entry.
            parent = group;
        }
    }
}
