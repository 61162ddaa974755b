/*
 * Renders a breadcrumb list: a home link, then a link to the loaded book, then a link to the
 * chapter of the navigation node found for the current chapter. loadTarget must run before render
 * so the book and chapter fields are set. With neither field set, only the home item is shown.
 */
package com.zensario.book.page;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

import org.apache.commons.lang3.StringUtils;

/**
 * BREADCRUMB: Breadcrumbs for current chapter/book.
 */
public final class BreadcrumbPanel extends PagePanel {

  private Book book;
  private Chapter chapter;

  @Override
  final String render ()
  {
    HtmlBuilder w = new HtmlBuilder();
    w.openTag("ul", "class", "rabbitz_breadcrumb");
    w.openTag("li", "class", "rabbitz_home");
    w.openTag("a", "href", getPageUrl())
      .appendEscaped(getHomeLabel())
      .openTag("/a");

    // Entered when the target resolved to a chapter or a book. The book item is marked selected
    // only when no chapter node was found; otherwise the chapter item is.
    if (book != null || chapter != null) {
      final NavigationTree navigation = getPage().getHelpManager();
      final PageNode node = NavigationTree.findParentInList(NavigationTree.buildTree(book), chapter);
      w.openTag("li", "class", node == null ? "rabbitz_selected" : null)
        .openTag("a", "href", contentUrlFor(book.getId()))
        .appendEscaped(book.getTitle())
        .openTag("/a");

      if (node != null) {
        w.openTag("li", "class", "rabbitz_selected")
          .openTag("a", "href", contentUrlFor(((Chapter)node.getPayload()).getId()))
          .appendEscaped(((Chapter)node.getPayload()).getTitle())
          .openTag("/a");
      }
    }

    w.openTag("/ul");

    return w.toString();
  }

  private String getHomeLabel ()
  {
    // A non-blank "base" attribute is the home label; a blank or missing one falls back to the
    // localised help-center text.
    return StringUtils.isBlank(getConfig("base")) ? I18n.getText("label.help_center") : getConfig("base");
  }

  @Override
  final void loadTarget (String target)
  {
    chapter = Chapter.findChapter(target);
    if (chapter != null) {
      book = chapter.getBook();
    }
    else {
      book = BookUtils.findBook(target);
    }
  }

}
