/*
 * Turns a panel's attribute text into a page component. The text is parsed into attributes, the
 * type attribute chooses the panel class, and the parsed attributes are handed to that panel.
 * Blank text gives null. A missing or unknown type gives a text page showing the error and the raw
 * text.
 */
package com.zensario.book.page;

import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.tool.text.AttributeParser;

import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Creates a page panel from its attribute text.
 */
final class PageFactory {

  final PageComponent create (final String text) {
    if (StringUtils.isBlank(text)) {
      return null;
    }

    // The text is wrapped in braces before parsing, so "type:document; src:#123" is parsed as
    // "{type:document; src:#123}".
    final AttributeMap config = new AttributeParser().parse("{" + text + "}");

    PageType2 type;
    try {
      final String str = config.get("type");
      if (str == null) {
        return errorPage("MISSING_TYPE", text);
      }

      // Matching ignores case by upper-casing with the root locale, so "search_result" selects
      // SEARCH_RESULT. For any other name valueOf throws IllegalArgumentException, which becomes
      // UNKNOWN_TYPE.
      type = PageType2.valueOf(str.toUpperCase(Locale.ROOT));
    }
    catch (final IllegalArgumentException x) {
      return errorPage("UNKNOWN_TYPE", text);
    }

    PagePanel panel = null;
    if (type == PageType2.GENERAL) {
      panel = new GeneralPanel();
    }
    else if (type == PageType2.TOC) {
      panel = new BookPage();
    }
    else if (type == PageType2.PROJECT) {
      panel = new ProjectPage();
    }
    else if (type == PageType2.LABEL) {
      panel = new LabelFilterPage();
    }
    else if (type == PageType2.PROJECT_GRID) {
      panel = new ProjectBookPages();
    }
    else if (type == PageType2.LABEL_GRID) {
      panel = new LabelIndexPage();
    }
    else if (type == PageType2.PART_GRID) {
      panel = new BookContentPage();
    }
    else if (type == PageType2.CONTENT) {
      panel = new ContentPanel();
    }
    else if (type == PageType2.NAVIGATOR) {
      panel = new ChapterNavigationPage();
    }
    else if (type == PageType2.BREADCRUMB) {
      panel = new BreadcrumbPanel();
    }
    else if (type == PageType2.SEARCH) {
      panel = new SearchFormPage();
    }
    else if (type == PageType2.SEARCH_RESULT) {
      panel = new SearchResultPage2();
    }
    else if (type == PageType2.MENU) {
      panel = new BookListPage();
    }
    else if (type == PageType2.DOCUMENT) {
      panel = new DocumentPanel();
    }

    // setConfig also runs the panel's onConfigured hook, so each panel sees its attributes right
    // after creation.
    if (panel != null && panel instanceof PagePanel) {
      panel.setConfig(config);
    }

    return panel;
  }

  /**
   * Same markup as PagePanel.errorHtml, but shows the raw attribute text.
   */
  private static TextPage errorPage (final String message, final String config)
  {
    return new TextPage(new StringBuilder()
        .append("<code class=\"rabbitz_error\"><strong>").append(StringEscapeUtils.escapeHtml4(message))
        .append("</strong><del>${").append(StringEscapeUtils.escapeHtml4(config)).append("}</del></code>")
        .toString());
  }

}
