/*
 * Turns a dynamic item expression into a page element. The text is wrapped in braces and parsed
 * into attributes, and its "type" attribute picks the BasePage2 subclass, which then receives all
 * attributes through setSettings. A blank source gives null. A missing or unrecognised type gives
 * a text element showing the error and the original expression.
 */
package com.zensario.book.page;

import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.tool.text.AttributeParser;

import org.apache.commons.lang3.StringUtils;

final class PageFactory {

  final PageElement create(String source) {
    if (StringUtils.isBlank(source)) return null;

    AttributeMap attrs = new AttributeParser().parse("{" + source + "}");

    DynamicItemType type;
    try {
      String typeValue = attrs.getAttribute("type");
      if (typeValue == null) return errorPage("MISSING_TYPE", source);
      // The type is upper-cased before the enum lookup, so "part_grid" matches PART_GRID; an
      // unknown name makes valueOf throw the IllegalArgumentException caught below.
      type = DynamicItemType.valueOf(typeValue.toUpperCase());
    } catch (IllegalArgumentException ex) {
      return errorPage("UNKNOWN_TYPE", source);
    }

    BasePage2 page = null;

    if (type == DynamicItemType.GENERAL) {
      page = new GeneralPage();
    } else if (type == DynamicItemType.TOC) {
      page = new BookChapterListPage();
    } else if (type == DynamicItemType.PROJECT) {
      page = new ProjectPage();
    } else if (type == DynamicItemType.LABEL) {
      page = new LabelPage();
    } else if (type == DynamicItemType.PROJECT_GRID) {
      page = new UserProjectsPage();
    } else if (type == DynamicItemType.LABEL_GRID) {
      page = new LabelBookListPage();
    } else if (type == DynamicItemType.PART_GRID) {
      page = new BookTocPage();
    } else if (type == DynamicItemType.CONTENT) {
      page = new ContentPage();
    } else if (type == DynamicItemType.NAVIGATOR) {
      page = new ChapterNavigatorPage();
    } else if (type == DynamicItemType.BREADCRUMB) {
      page = new BreadcrumbPage();
    } else if (type == DynamicItemType.SEARCH) {
      page = new SearchFormPage();
    } else if (type == DynamicItemType.SEARCH_RESULT) {
      page = new SearchResultPage();
    } else if (type == DynamicItemType.MENU) {
      page = new DocumentListPage();
    } else if (type == DynamicItemType.DOCUMENT) {
      page = new DocumentPage();
    }

    // A type with no branch above leaves page null, and null is returned.
    if (page != null && page instanceof BasePage2) ((BasePage2) page).setSettings(attrs);
    return page;
  }

  private static TextElement errorPage(String message, String expression) {
    return new TextElement("<code class=\"rabbitz_error\"><strong>" + message + "</strong><del>${" + expression + "}</del></code>");
  }

}
