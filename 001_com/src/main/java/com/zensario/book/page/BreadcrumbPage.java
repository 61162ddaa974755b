/*
 * Renders a breadcrumb list for the book or chapter picked by load. It shows a home link to the
 * page path, then the book, then the part holding the chapter when the chapter sits under one. The
 * item for the deepest shown level is marked rabbitz_selected.
 */
package com.zensario.book.page;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

import org.apache.commons.lang3.StringUtils;

public final class BreadcrumbPage extends BasePage2 {

  private Book book;

  private Chapter chapter;

  @Override
  final String render() {
    HtmlBuilder hb = new HtmlBuilder();
    hb.openTag("ul", "class", "rabbitz_breadcrumb");

    // Home
    hb.openTag("li", "class", "rabbitz_home");
    hb.openTag("a", "href", this.getPagePath());
    String base = this.getSetting("base");
    // The "base" setting, when not blank, replaces the translated help-center label.
    hb.appendEscapedHtml(StringUtils.isBlank(base) ? I18n.translateCurrent("label.help_center") : base);
    hb.openTag("/a");

    if (book != null || this.chapter != null) {
      this.getPage().getHelpManager();

      // findParent yields null when no chapter was loaded or the chapter is a top-level entry, and
      // the book item is then selected. For a nested chapter the trail ends at its parent node,
      // not at the chapter itself.
      TreeNode<Chapter> parent = HelpManager.findParent(HelpManager.buildTree(this.book), this.chapter);

      // Book
      hb.openTag("li", "class", parent == null ? "rabbitz_selected" : null);
      hb.openTag("a", "href", this.getContentUrl(book.getId()));
      hb.appendEscapedHtml(this.book.getTitle());
      hb.openTag("/a");

      if (parent != null) {
        hb.openTag("li", "class", "rabbitz_selected");
        hb.openTag("a", "href", this.getContentUrl(parent.getValue().getId()));
        hb.appendText(parent.getValue().getEscapedTitle(EscapeMode.MD));
        hb.openTag("/a");
      }
    }

    hb.openTag("/ul");

    return hb.toString();
  }

  final void load(String id) {
    // The id is tried as a chapter first and only then as a book id.
    this.chapter = Chapter.findChapter(id);

    if (this.chapter != null) {
      this.book = this.chapter.getBook();
    } else {
      this.book = BookRepository.findBook(id);
    }
  }

}
