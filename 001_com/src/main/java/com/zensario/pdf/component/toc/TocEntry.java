/*
 * Holds one table-of-contents entry: its key, title and outline level, plus the layout, page and y
 * that TocBuilder records during layout. It sorts its level into front matter, chapter or back
 * matter for spacing, picks and caches a style for each level, and measures where its title ends
 * so that dot leaders can follow.
 */
package com.zensario.pdf.component.toc;

import com.zensario.pdf.component.ElementWriter;
import com.zensario.pdf.layout.Line;
import com.zensario.pdf.layout.Paragraph;
import com.zensario.pdf.style.DerivedStyle;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.pdf.syntax.document.Page;
import com.zensario.pdf.syntax.outline.OutlineLevel;

import java.util.List;

final class TocEntry {
    private String key;
    private String title;
    private OutlineLevel type;
    /**
     * When true, loadFont shifts the left margin relative to the toc_heading1 style.
     */
    private boolean numbered;
    private Page document;
    private float y;
    private Paragraph layout;
    private ResolvedStyle font;

    TocEntry(final String key, final String title, final OutlineLevel type, final boolean numbered) {
        this.key = key;
        this.title = title;
        this.type = type;
        this.numbered = numbered;
    }

    final String getKey() {
        return key;
    }

    final String getTitle() {
        return title;
    }

    /**
     * Parts and chapters group as CHAPTER and appendices as BACK_MATTER; headings, figures and
     * other levels return null and so keep the current group.
     */
    final OutlineLevel normalizedType() {
        if (type == OutlineLevel.FRONT_MATTER) {
            return OutlineLevel.FRONT_MATTER;
        } else if (type == OutlineLevel.BACK_MATTER
                || type == OutlineLevel.APPENDIX
                || type == OutlineLevel.APPENDIX_IN_PART) {
            return OutlineLevel.BACK_MATTER;
        } else if (type == OutlineLevel.PART
                || type == OutlineLevel.CHAPTER
                || type == OutlineLevel.CHAPTER_ALWAYS_TOP) {
            return OutlineLevel.CHAPTER;
        }
        return null;
    }

    final ResolvedStyle loadFont(final ElementWriter resources) {
        // The style is chosen once and cached, so later calls ignore the resources argument;
        // levels not listed leave it unset.
        if (font == null) {

            switch (type) {
                case PART:
                    font = resources.findStyle("toc_part");
                    break;
                case CHAPTER:
                case CHAPTER_ALWAYS_TOP:
                    font = resources.findStyle("toc_chapter");
                    break;
                case APPENDIX:
                case APPENDIX_IN_PART:
                    font = resources.findStyle("toc_appendix");
                    break;
                case FRONT_MATTER:
                    font = resources.findStyle("toc_front_matter");
                    break;
                case BACK_MATTER:
                    font = resources.findStyle("toc_back_matter");
                    break;
                case HEADING1:
                    font = resources.findStyle("toc_heading1");
                    break;
                case HEADING2:
                    font = resources.findStyle("toc_heading2");
                    break;
                case HEADING3:
                    font = resources.findStyle("toc_heading3");
                    break;
                case HEADING4:
                    font = resources.findStyle("toc_heading4");
                    break;
                case HEADING5:
                    font = resources.findStyle("toc_heading5");
                    break;
                case FIGURE:
                case TABLE:
                case CODE:
                    // Figures, tables and code listings share the first heading level's style.
                    font = resources.findStyle("toc_heading1");
                    break;
                default:
                    break;
            }

            // indent relative to the first heading level
            if (numbered) {
                DerivedStyle style = new DerivedStyle(font);
                float newMargin = style.getMarginLeft();
                ResolvedStyle baseStyle = resources.findStyle("toc_heading1");

                // Example: a toc_chapter margin of 30 against a toc_heading1 margin of 10 leaves
                // 20, and toc_heading1 itself drops to 0.
                style.setMarginLeft(newMargin - baseStyle.getMarginLeft());
                font = style;
            }
        }
        return font;
    }

    final Page getDocument() {
        return document;
    }

    final void setDocument(final Page page) {
        document = page;
    }

    final float getY() {
        return y;
    }

    final void setY(final float yPos) {
        y = yPos;
    }

    /**
     * Returns the x extent of the title's last line, its width plus the left margin plus 10, for
     * example 120 + 20 + 10 = 150; setLayout and loadFont must have run first.
     */
    final float measureHeight() {
        List<Line> lines = layout.getLines(0);
        Line line = lines.get(lines.size() - 1);

        return line.getTotalWidth() + font.getMarginLeft() + 10;
    }

    final void setLayout(final Paragraph paragraph) {
        layout = paragraph;
    }
}
