/*
 * Renders heading elements whose type is "heading" followed by a level number. setElement turns
 * that suffix into the h tag. beforeRender stores the output format in a field that the body
 * writers read afterwards, so it must run before writeEditorBody or writeBody. In web output the
 * body also fills the current breadcrumb with a numbered link to the heading. In main chapters and
 * appendices a theme style prefix is put before the heading text for both HTML and PDF, and PDF
 * output is a single section title whose outline level comes from the same type name.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.OutputFormat;
import com.zensario.book.search.Breadcrumb;
import com.zensario.pdf.special.SectionTitle;
import com.zensario.pdf.style.StyleSheet;
import com.zensario.pdf.syntax.outline.OutlineLevel;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.Theme;
import com.zensario.theme.context.HeadingNumbering;
import com.zensario.theme.context.NumberingContext;
import com.zensario.util.AppEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class HeadingRenderer extends ElementRenderer {

  /**
   * Output format from the last beforeRender call; while it is still null, neither the EDIT nor
   * the WEB branch below runs.
   */
  private OutputFormat prepare;

  /**
   * Calls the parent first and then keeps the format for the body writers.
   */
  @Override
  protected final void beforeRender(final OutputFormat mode, final ChapterElement element) {
    super.beforeRender(mode, element);
    prepare = mode;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void setElement(final ChapterElement element) {
    super.setElement(element);
    // For type "heading2", removing "heading" leaves "2", so the tag name is "h2"; replaceAll
    // reads "heading" as a regular expression, and it holds no special characters.
    setTagName("h" + element.getType().replaceAll("heading", ""));
    setWebTagName("h" + element.getType().replaceAll("heading", ""));
  }

  @Override
  protected final void writeEditorBody(final ChapterElement element, final HtmlWriter d) {
    // Writes the collapse handle, a div with a localized title and a non-breaking space, before
    // the heading text.
    d.openTag("div", "class", "outline_item", "title", I18n.getText("label.collapse")).appendRaw("&nbsp;")
        .openTag("/div");
    // The content is wrapped in a p only in EDIT mode; the p is opened here and closed after the
    // raw content.
    if (prepare == OutputFormat.EDIT) {
      d.openTag("p");
    }
    d.appendRaw(element.getContent());
    if (prepare == OutputFormat.EDIT) {
      d.openTag("/p");
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void writeBody(final ChapterElement element, final HtmlWriter d) {
    Breadcrumb searchInfo = null;
    // The breadcrumb is fetched only for WEB output; otherwise searchInfo stays null and the block
    // at the end is skipped.
    if (prepare == OutputFormat.WEB) {
      searchInfo = NumberingContext.current().getSearch();
      if (searchInfo != null) {
        searchInfo.renderTo(d, element.getStyleType());
      }
    }
    // The type is upper-cased to pick the enum constant, so "heading2" becomes HEADING2; valueOf
    // throws for a name with no matching constant.
    final ElementStyle2 elementStyle = ElementStyle2.valueOf(element.getType().toUpperCase());
    final Chapter chapter = NumberingContext.current().getChapter();
    String elementText = element.getContent();
    // The theme style prefix is added only for main chapters and appendices.
    if (chapter.isMainChapter() || chapter.isAppendix()) {
      elementText = super.getStyleClass(getTheme(), elementStyle) + elementText;
    }
    d.appendRaw(elementText);
    if (searchInfo != null) {
      final Theme theme = getTheme();
      final ElementStyle2 styleType = element.getStyleType();
      // The breadcrumb text is the content with fragments stripped, prefixed with the current
      // heading number when the chapter is numbered and that number is not blank, for example "2.1
      // Setup".
      String headingText = AppEnvironment.stripFragments(element.getContent());
      String number;
      if ((chapter.isMainChapter() || chapter.isAppendix())
          && StringUtils.isNotBlank(number = new HeadingNumbering(theme.addJoined(styleType))
          .renderCurrent(false))) {
        headingText = number + " " + headingText;
      }
      // Stores, under this heading's style level, a link that jumps to the element's context id.
      searchInfo.setHeading(styleType, "<a class=\"breadcrumb\" href=\"#" + element.getContextId() + "\">"
          + headingText + "</a>");
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final String elementClass(final ChapterElement element, final OutputFormat mode) {
    String elementClass = super.elementClass(element, mode);
    final NumberingContext numbering;
    // Only a level-one heading in web output gets the extra section class, and only when the
    // numbering context has a current title.
    if (mode == OutputFormat.WEB && element.getStyleType() == ElementStyle2.HEADING1) {
      numbering = NumberingContext.current();
      if (numbering.hasCurrentTitle()) {
        elementClass += " r_section_" + numbering.getCurrentTitle();
      }
    }
    return elementClass;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final List createPdfElements(final Chapter chapter, final Theme theme,
      final StyleSheet sheet) {
    final ChapterElement element;
    final String heading;
    String elementContent;
    ElementStyle2 elementStyle;
    final List pdfElements;
    element = super.getElement();
    heading = element.getType();
    elementContent = element.getContent();
    // This is the same lookup as in writeBody, and the upper-cased type also names the
    // OutlineLevel constant, so both enums need names such as HEADING1.
    elementStyle = ElementStyle2.valueOf(heading.toUpperCase());
    if (chapter.isMainChapter() || chapter.isAppendix()) {
      elementContent = super.getStyleClass(theme, elementStyle) + elementContent;
    }
    pdfElements = new ArrayList();
    // The element id, the "included" config value and the possibly prefixed content go into a
    // single section title.
    pdfElements.add(new SectionTitle(element.getId(), element.getConfigValue("included"),
        elementContent, OutlineLevel.valueOf(heading.toUpperCase())));
    return pdfElements;
  }

}
