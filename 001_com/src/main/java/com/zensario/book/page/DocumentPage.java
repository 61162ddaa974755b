/*
 * Renders the book named by the "src" setting as a grid with one panel per non-part chapter. Each
 * level-one heading becomes a list item with a link, followed by a hidden div holding the export
 * text of the elements after it. prepare marks the same book for HelpManager's visibility pass,
 * honouring the web-viewer target.
 */
package com.zensario.book.page;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.NumberingContext;

public final class DocumentPage extends BasePage2 {

  private Theme theme;

  @Override
  protected final void prepare(HelpManager helpManager) {
    String id = this.getSource();
    if (id == null) return;

    Book book = BookRepository.findBook(id);

    if (book != null) {
      helpManager.setVisible(book, isNotWebViewer());
    }
  }

  @Override
  final String render() {
    String id = this.getSource();
    if (id == null) return errorHtml("MISSING_PROPERTY(src)");

    Book book = BookRepository.findBook(id);

    if (book != null) {
      final HtmlBuilder hb = new HtmlBuilder();
      hb.openTag("div", "class", "rabbitz_grid rabbitz_document");

      // Append panels
      hb.openTag("div", "class", "rabbitz_grid_panels");

      BookExport bookExport = new BookExport(book, ExportType.WEB);
      this.theme = book.getWebTheme();

      try (NumberingContext numberingContext = NumberingContext.current()) {
        numberingContext.setBook(book);

        for (final Chapter chapter : bookExport.getChapters()) {
          // Part chapters are skipped, so none of their elements appear here.
          if (chapter.isPart()) continue;

          hb.openTag("div", "class", "rabbitz_panel");

          hb.openNestedTag("h1 span");
          hb.appendText(chapter.getEscapedTitle(EscapeMode.MD));
          hb.openNestedTag("/span /h1");

          hb.openTag("ul");

          numberingContext.setChapter(chapter);

          final NumberingContext elementNumbering = NumberingContext.current();
          // itemOpen tracks whether a hidden div from an earlier heading is still open; the next
          // heading closes it before opening its own item.
          boolean itemOpen = false;
          for (ChapterElement element : bookExport.getChapterElements(chapter)) {
            elementNumbering.setSourcePath(element.getId());

            if (element.getStyleType() == StyleType.HEADING1) {
              if (itemOpen) {
                hb.openTag("/div");
              } else {
                itemOpen = true;
              }

              hb.openTag("li");
              hb.openTag("a", "id", element.getId(), "class", "rabbitz_document_item", "href", "#");
              hb.appendText(element.getContent());
              hb.openTag("/a");

              hb.openTag("div", "id", "content", "style", "display: none;");
            } else if (itemOpen) {
              hb.appendText(element.getExportText(this.theme));
            }
          }

          // Closes the last heading's div; a chapter with no heading gets an empty list.
          if (itemOpen) {
            hb.openTag("/div");
          }

          hb.openTag("/ul");

          hb.openTag("/div");
        }
      }

      hb.openTag("/div");
      hb.openTag("/div");

      return hb.toString();
    }

    return errorHtml("UNKNOWN_DOCUMENT(" + id + ")");
  }

}
