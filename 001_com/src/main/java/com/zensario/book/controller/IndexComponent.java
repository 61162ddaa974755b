/*
 * Renders a book's index as a complete page appended into the given builder. The page title joins
 * the translated index label and the escaped book title, for example "Index - My Book", and the
 * page uses the book's locale. IndexBuilder produces the main content from a BookExport of the
 * book.
 */
package com.zensario.book.controller;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.index.IndexBuilder;
import com.zensario.html.Web;
import com.zensario.html.component.UIComponent;
import com.zensario.html.layout.Page;

/**
 * 도서 색인 페이지를 출력하는 객체.
 */
final class IndexComponent extends UIComponent<IndexComponent> {
    /** 색인 페이지를 생성할 도서 */
  private Book book;

  IndexComponent(Book book) {
    this.book = book;
  }

  @Override
  public final void render(HtmlBuilder current) {
    Page page = new Page(String.format("%s - %s", I18n.translateCurrent("label.index"), this.book.getEscapedTitle(EscapeMode.ESCAPE_MD)), this.book.getLocale());
    page.addScripts("jquery3", "index");
    page.addStyles("chrome", Web.INDEX);

    page.setHeader(html -> html.openTag("h1").appendText(this.book.getEscapedTitle(EscapeMode.ESCAPE_MD)).openTag("/h1"));
    // The index HTML is built lazily inside the main callback, so it is computed when page.toHtml
    // runs on the next line.
    page.setMain(html -> html.appendText((new IndexBuilder()).buildIndexHtml(new BookExport(this.book))));
    current.appendText(page.toHtml());
  }
}
