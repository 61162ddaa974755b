/*
 * Tracks the current position in a book while its chapters and heading elements are visited in
 * order, and turns that position into a breadcrumb trail. Chapter calls set the part and chapter
 * levels and clear all headings. Element calls set one heading level and clear the deeper ones, so
 * the state always describes a single path. render gives the full trail starting from the book
 * title. renderTo writes an HTML div containing only the levels above a given heading.
 */
package com.zensario.book.search;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.context.HeadingNumbering;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Breadcrumbを管理する。
 * Bookのheadingとchapterから構成される。
 */
public final class Breadcrumb {

    private Book book;

    /**
     * Levels from outermost to innermost. Null means the level is absent, and it is skipped when
     * rendering.
     */
    private String partTitle;
    private String chapterTitle;
    private String heading1;
    private String heading2;
    private String heading3;
    private String heading4;
    private String heading5;
    /**
     * Whether the current part is an appendix part, so that later appendix or back-matter chapters
     * keep the part title.
     */
    private boolean inAppendixPart;

    public Breadcrumb(Book book) {
        this.book = book;
    }

    /**
     * With no theme the stored title is null, but the chapter still resets the heading state
     * through addChapterTitle.
     */
    public final void addChapter(Chapter chapter, Theme theme) {
        final String title = theme == null ? null : (
                "<a class=\"breadcrumb\" href=\"#" +
                chapter.getContextId() + "\">" +
                chapterLabel(chapter, theme) +
                chapter.getTitle() + "</a>");
        addChapterTitle(chapter, title);
    }

    public final void update(Chapter chapter, Theme theme) {
        addChapter(chapter, theme);
    }

    /**
     * Picks the numbering style by chapter kind, with the first match winning, and returns its
     * current number plus a space. Other kinds get an empty label.
     */
    private static String chapterLabel(Chapter chapter, Theme theme) {
        String label = "";
        if (chapter.isPart()) {
            HeadingNumbering part = new HeadingNumbering(theme.getStyle(StyleType.PART_TITLE));
            label = part.renderCurrent(false) + " ";
        } else if (chapter.isMain()) {
            HeadingNumbering number = new HeadingNumbering(theme.getStyle(StyleType.CHAPTER_TITLE));
            label = number.renderCurrent(false) + " ";
        } else if (chapter.isAppendix()) {
            HeadingNumbering number = new HeadingNumbering(theme.getStyle(StyleType.APPENDIX_TITLE));
            label = number.renderCurrent(false) + " ";
        }

        return label;
    }

    /**
     * Articles have no part or chapter levels, so for them this call changes nothing, not even the
     * headings.
     */
    public final void addChapterTitle(Chapter chapter, String title) {
        if (book.isArticle()) {
            return;
        }

        if (chapter.isPart()) {
            partTitle = title;
            chapterTitle = null;
            inAppendixPart = chapter.isAppendixPart();
        } else {
            chapterTitle = title;
            // Reads as always-top, or back matter that is neither an appendix nor inside an
            // appendix part; such chapters leave the current part. An appendix that follows an
            // appendix part keeps the part title.
            if (chapter.isAlwaysTop() ||
                    chapter.isBackMatter() && !(chapter.isAppendix() || inAppendixPart)) {
                partTitle = null;
                inAppendixPart = false;
            }
        }
        heading1 = null;
        heading2 = null;
        heading3 = null;
        heading4 = null;
        heading5 = null;
    }

    public final void addElement(Chapter chapter, ChapterElement element,
                                 Theme theme) {
        StyleType styleType = element.getStyleType();
        String title = element.getContent();
        title = AppUtils.stripAllMarkup(title);

        // Only main chapters and appendices get a number prefix, and only when the numbering
        // renders something non-blank, as in 2.3 Setup.
        if (chapter.isMainChapter() || chapter.isAppendix()) {
            HeadingNumbering number = new HeadingNumbering(theme.getStyle(styleType));
            String label = number.renderCurrent(false);
            if (StringUtils.isNotBlank(label)) {
                title = label + " " + title;
            }
        }
        title = "<a class=\"breadcrumb\" href=\"#" +
                element.getContextId() + "\">" +
                title + "</a>";
        setHeading(styleType, title);
    }

    /**
     * Setting a level clears every deeper level, and style types other than HEADING1 to HEADING5
     * are ignored. Example: after H1, H2 and H3, a new H2 replaces H2 and drops H3.
     */
    public final void setHeading(StyleType styleType, String title) {
        if (styleType == StyleType.HEADING1) {
            heading1 = title;
            heading2 = null;
            heading3 = null;
            heading4 = null;
            heading5 = null;
        } else if (styleType == StyleType.HEADING2) {
            heading2 = title;
            heading3 = null;
            heading4 = null;
            heading5 = null;
        } else if (styleType == StyleType.HEADING3) {
            heading3 = title;
            heading4 = null;
            heading5 = null;
        } else if (styleType == StyleType.HEADING4) {
            heading4 = title;
            heading5 = null;
        } else if (styleType == StyleType.HEADING5) {
            heading5 = title;
        }
    }

    /**
     * BreadcrumbのテキストをHTMLなどのテキスト形式で出力する。
     *
     * @return Breadcrumbの内容
     */
    public final String render() {
        // Starts from the book title and joins each non-null level with " / ", as in Guide / Part
        // I / Chapter 2 / 2.1 Setup.
        StringBuilder content = new StringBuilder(book.getTitle());
        appendHeading(content, partTitle);
        appendHeading(content, chapterTitle);
        appendHeading(content, heading1);
        appendHeading(content, heading2);
        appendHeading(content, heading3);
        appendHeading(content, heading4);
        appendHeading(content, heading5);
        return content.toString();
    }

    public final void renderTo(HtmlBuilder writer, StyleType styleType) {
        writer.openTag("div", "class", "breadcrumb");
        if (partTitle != null) {
            writer.appendRaw(partTitle + " / ");
        }
        writer.appendRaw(chapterTitle);
        // styleType must be named HEADING followed by a number, otherwise parseInt throws. Only
        // the headings above that level are written, so HEADING3 adds heading1 and heading2. The
        // book title is not included.
        int idx = Integer.parseInt(styleType.toString().replaceFirst("HEADING", ""));
        if (idx > 1) {
            appendHeading(writer, heading1);
        }
        if (idx > 2) {
            appendHeading(writer, heading2);
        }
        if (idx > 3) {
            appendHeading(writer, heading3);
        }
        if (idx > 4) {
            appendHeading(writer, heading4);
        }
        writer.openTag("/div");
    }

    private static void appendHeading(StringBuilder builder, String title) {
        if (title != null) {
            builder.append(" / ").append(title);
        }
    }

    private static void appendHeading(HtmlBuilder writer, String title) {
        if (title != null) {
            writer.appendRaw(" / " + title);
        }
    }

    public final void clearHeadings() {
        heading1 = null;
        heading2 = null;
        heading3 = null;
        heading4 = null;
        heading5 = null;
    }
}
