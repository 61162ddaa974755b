/*
 * Renders the left-hand menu for one book. A list holds a single dashboard link to the book's view
 * page, opened in a new window. Below it, a fieldset titled with the translated table-of-contents
 * label holds a ChapterTreeComponent for the same book.
 */
package com.zensario.book.controller;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Book;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UIFieldset;
import com.zensario.html.component.UILink;

/**
 * 도서 본문 좌측 메뉴 컴포넌트 객체
 */
final class BookMenuComponent extends UIComponent<BookMenuComponent> {
    /** 메뉴를 생성할 도서 */
  private Book book;

  public BookMenuComponent(Book book) {
    this.book = book;
  }

  @Override
  public final void render(HtmlBuilder html) {
    html.openTag("div");

    html.openTag("ul");
    html.openTag("li");
    // 도서 메뉴 목록
    (new UILink("dashboard", "/!#/r/book/view/" + this.book.getId(), UI.PLAIN, UI.NEW_WINDOW)).render(html);
    // Closing tags are written by passing the slash-prefixed name to openTag, so each open tag
    // must be matched by hand.
    html.openTag("/li");
    html.openTag("/ul");

    // toc
    (new UIFieldset(I18n.translateCurrent("label.toc"))).configure(fieldset -> {
      fieldset.addComponent(new ChapterTreeComponent(this.book));
    }).render(html);

    html.openTag("/div");
  }
}
