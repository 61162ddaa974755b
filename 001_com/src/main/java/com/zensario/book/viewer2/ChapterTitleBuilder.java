/*
 * Builds a chapter's heading HTML and its table-of-contents label, both prefixed with a
 * theme-driven number when the chapter is a part, main chapter or appendix. The two public methods
 * share resolveStyleType to pick the numbering style. The heading renders that number with toText
 * and may add a subtitle, while the label renders it with renderAdvancing and adds no subtitle.
 */
package com.zensario.book.viewer2;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Chapter;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.HeadingNumbering;

import org.apache.commons.lang3.StringUtils;

public final class ChapterTitleBuilder {

    private Chapter chapter;
    private Theme theme;
    private boolean withSubtitle;

    public ChapterTitleBuilder(Chapter chapter, Theme theme, boolean withSubtitle) {
        this.chapter = chapter;
        this.theme = theme;
        this.withSubtitle = withSubtitle;
    }

    public final String buildHeadingHtml() {
        StyleType styleType = resolveStyleType();
        // No matching style type means an empty prefix, so ordinary chapters get an unnumbered
        // heading.
        String prefix = styleType == null ? "" : new HeadingNumbering(theme.getStyleByType(styleType)).toText();
        String html = prefix + chapter.getEscapedTitle(EscapeMode.MD);

        String subtitle;
        // The subtitle is added only when requested and not blank. It is escaped with
        // EscapeMode.TRUE, while the title uses EscapeMode.MD.
        if (withSubtitle && StringUtils.isNotBlank(subtitle = chapter.getEscapedSubtitle(EscapeMode.TRUE))) {
            html += "<small class=\"r_chapter_subtitle\">" + subtitle + "</small>";
        }

        return html;
    }

    public final String buildTocLabel() {
        StyleType styleType = resolveStyleType();
        String prefix = styleType == null ? "" : new HeadingNumbering(theme.getStyleByType(styleType)).renderAdvancing();
        // The space is always inserted, so an unnumbered label starts with a leading space.
        return prefix + " " + chapter.getEscapedTitle(EscapeMode.MD);
    }

    private StyleType resolveStyleType() {
        // Checked in this order: part, then main, then appendix. A chapter matching none yields
        // null.
        return (chapter.isPart()) ? StyleType.PART_TITLE : (chapter.isMain()) ? StyleType.CHAPTER_TITLE : (chapter.isAppendix()) ? StyleType.APPENDIX_TITLE : null;
    }

}
