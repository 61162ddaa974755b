/*
 * Holds one table-of-contents line for a chapter, plus child lines for its headings, figures,
 * tables and code listings; each line has an id, an HTML title and an OutlineType. The public
 * constructor decorates the chapter title and picks its outline type. The add methods, which
 * TocBuilder calls for each element, build child entries through the private constructor. Every
 * entry of a book shares one NumberingContext, so each number is rendered against the context's
 * state at the moment its entry or child is created.
 */
package com.zensario.book.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.tool.text.SuperscriptFormatter;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.pdf.PdfUtils;
import com.zensario.pdf.syntax.interactive.OutlineType;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

final class TocEntry {
  /**
   * Child entries leave chapter, theme and numbering null, so the add methods and formatTitle work
   * only on chapter-level entries.
   */
  private Chapter chapter;
  private Theme theme;
  private NumberingContext numbering;
  /**
   * Package-private so the outline components can read these fields directly.
   */
  String id;
  String title;
  OutlineType outlineType;
  List<TocEntry> headings = new ArrayList<>();
  List<TocEntry> figures = new ArrayList<>();
  List<TocEntry> tables = new ArrayList<>();
  List<TocEntry> codes = new ArrayList<>();

  /**
   * Parts, appendices and main chapters get a decorated title. Front and back matter keep the
   * escaped title and differ only in outline type.
   */
  TocEntry(Chapter ch, Chapter parent, Theme theme, NumberingContext numbering) {
    this.chapter = ch;
    this.theme = theme;
    this.numbering = numbering;

    this.id = ch.getId();
    String title = ch.getEscapedTitle(EscapeMode.MD);
    if (ch.isPart()) {
      title = decorateTitle(title, StyleType.PART_TITLE);
      this.outlineType = OutlineType.PART;
    } else if (ch.isAppendix()) {
      title = decorateTitle(title, StyleType.APPENDIX_TITLE);
      // parent is the part that was open when this chapter was reached, or null. An appendix
      // inside an appendix part gets APPENDIX_IN_PART.
      this.outlineType =
          parent != null && parent.isAppendixPart()
              ? OutlineType.APPENDIX_IN_PART
              : OutlineType.APPENDIX;
    } else if (ch.isMain()) {
      title = decorateTitle(title, StyleType.CHAPTER_TITLE);
      this.outlineType =
          ch.isAlwaysTop() ? OutlineType.CHAPTER_ALWAYS_TOP : OutlineType.CHAPTER;
    } else {
      this.outlineType =
          ch.isFrontMatter() ? OutlineType.FRONT_MATTER : OutlineType.BACK_MATTER;
    }
    // Runs after decoration, so any number span is part of the text that SuperscriptFormatter
    // converts.
    this.title = new SuperscriptFormatter(title).getHtml();
  }

  private TocEntry(String id, String title, OutlineType outlineType) {
    this.id = id;
    this.title = title;
    this.outlineType = outlineType;
  }

  public final Chapter getChapter() {
    return chapter;
  }

  final void addHeading(ChapterElement element) {
    // The upper-cased element type must equal an OutlineType constant name, or valueOf throws
    // IllegalArgumentException.
    OutlineType outlineType = OutlineType.valueOf(element.getType().toUpperCase());
    headings.add(
        new TocEntry(
            element.getId(),
            formatTitle(element.getContent(), element.getStyleType()),
            outlineType));
  }

  final void addFigure(ChapterElement element) {
    // A figure is dropped when omit_caption is "true" or when it has no caption config. An empty
    // caption is still added.
    if ("true".equals(element.getConfigText("omit_caption"))) {
      return;
    }
    String title = element.getConfigText("caption");
    if (title != null) {
      figures.add(
          new TocEntry(
              element.getId(),
              formatTitle(title, StyleType.IMAGE_CAPTION),
              OutlineType.FIGURE));
    }
  }

  final void addTable(ChapterElement element) {
    if ("true".equals(element.getConfigText("omit_caption"))) {
      return;
    }
    String title = null;
    String content = element.getContent();
    if (StringUtils.isBlank(content)) {
      return;
    }
    // Takes the text between the first opening and the first closing caption tag. For example,
    // "<caption> Sales </caption>" gives "Sales". A closing tag before the opening tag, or right
    // after it, gives no title, and a blank title drops the table.
    int index = content.indexOf("<caption>");
    if (index != -1) {
      // 9 is the length of the opening caption tag
      int index2 = content.indexOf("</caption>");
      if (index2 > index + 9) {
        title = content.substring(index + 9, index2).trim();
      }
    }
    if (StringUtils.isNotBlank(title)) {
      tables.add(
          new TocEntry(
              element.getId(),
              formatTitle(title, StyleType.TABLE_CAPTION),
              OutlineType.TABLE));
    }
  }

  final void addCode(ChapterElement element) {
    // A null title from AppHelper drops the listing.
    String title = AppHelper.getElementTitle(element);
    if (title != null) {
      codes.add(
          new TocEntry(
              element.getId(),
              formatTitle(title, StyleType.CODE_CAPTION),
              OutlineType.CODE));
    }
  }

  /**
   * Child captions and headings in front matter, parts and non-appendix back matter stay
   * undecorated. Appendices, even in back matter, are still numbered.
   */
  private String formatTitle(String title, StyleType styleType) {
    if (chapter.isFrontMatter()
        || chapter.isPart()
        || !chapter.isAppendix() && chapter.isBackMatter()) {
      return title;
    }
    return this.decorateTitle(title, styleType);
  }

  private String decorateTitle(String title, StyleType styleType) {
    if (title != null) {
      // Index marks are stripped even when no class applies below.
      title = PdfUtils.stripIndexMarks(title);
    }
    String cls = null;
    // Figure, table and code captions share the heading1 number class. Any other style type
    // returns the stripped title without a number.
    if (styleType == StyleType.PART_TITLE) {
      cls = "toc_part_n";
    } else if (styleType == StyleType.CHAPTER_TITLE) {
      cls = "toc_chapter_n";
    } else if (styleType == StyleType.APPENDIX_TITLE) {
      cls = "toc_appendix_n";
    } else if (styleType == StyleType.HEADING1) {
      cls = "toc_heading1_n";
    } else if (styleType == StyleType.HEADING2) {
      cls = "toc_heading2_n";
    } else if (styleType == StyleType.HEADING3) {
      cls = "toc_heading3_n";
    } else if (styleType == StyleType.HEADING4) {
      cls = "toc_heading4_n";
    } else if (styleType == StyleType.HEADING5) {
      cls = "toc_heading5_n";
    } else if (styleType == StyleType.IMAGE_CAPTION
        || styleType == StyleType.TABLE_CAPTION
        || styleType == StyleType.CODE_CAPTION) {
      cls = "toc_heading1_n";
    }
    if (cls == null) {
      return title;
    }

    // The number comes from the theme's style for this style type, rendered against the shared
    // context. A blank number leaves the title without the span.
    String number =
        new HeadingNumbering(theme.getStyleByType(styleType)).renderAdvancingIn(numbering);
    if (StringUtils.isNotBlank(number)) {
      return "<span class=\"" + cls + "\">" + number + "</span>" + title;
    }
    return title;
  }
}
