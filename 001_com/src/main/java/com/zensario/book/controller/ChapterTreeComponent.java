/*
 * Renders a book's chapter tree. Each chapter gets a span with its escaped title. When the chapter
 * resolves to an actual chapter, the span also holds links to that chapter's book and to its
 * editor page. An edit link for the chapter itself is added only when none of the three exclusion
 * tests apply.
 */
package com.zensario.book.controller;

import com.zensario.analytics.domain.ChapterTree;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UILink;

import org.apache.commons.lang3.StringUtils;

/**
 * 도서 | 이북 구조 정보를 출력하는 컴포넌트 객체
 *
 * 이는 도서 | 이북이 내포하는 단락 정보를 바탕으로 해 구조 표를 출력하는데 사용됨
 */
final class ChapterTreeComponent extends UIComponent<ChapterTreeComponent> {
    /** 구조 정보를 출력할 도서 | 이북 */
  private Book book;

  public ChapterTreeComponent(Book book) {
    this.book = book;
  }

  @Override
  public final void render(HtmlBuilder buffer) {
    ChapterTree<Chapter> chaptree = new ChapterTree<>(this.book);

    chaptree.renderTree(buffer, chap -> {
      buffer.openTag("span").appendText(chap.getEscapedTitle(EscapeMode.ESCAPE_MD));

      Chapter actual;

      // The assignment inside the condition means getActualChapter is called only when
      // applyPreSaveAnnotation is true, and the links are drawn only when it returns non-null.
      if (chap.applyPreSaveAnnotation() && (actual = chap.getActualChapter()) != null) {
        // The first link opens the view page of the actual chapter's book. The second opens the
        // editor for the actual chapter, labelled with this chapter's title.
        Book actualBook = actual.getBook();

        // render cross book reference
        buffer.appendText("(");
        (new UILink("edit", actualBook.getEscapedTitle(EscapeMode.ESCAPE_MD), "/!#/r/book/view/" + actualBook.getId(), UI.PLAIN, UI.NEW_WINDOW)).render(buffer);
        buffer.appendText(": ");
        (new UILink("edit", chap.getEscapedTitle(EscapeMode.ESCAPE_MD), "/r/editor/edit/" + actual.getId(), UI.NEW_WINDOW)).render(buffer);
        buffer.appendText(")");
      }

      buffer.openTag("/span");

      // The negated isNotBlank means isBlank, so null, empty and whitespace-only URLs all pass.
      // The own edit link needs incrementVersion false, no external URL and applyPreSaveAnnotation
      // false.
      if (!chap.incrementVersion() && !StringUtils.isNotBlank(chap.getExternalUrl()) && !chap.applyPreSaveAnnotation()) {
        (new UILink("edit", "/r/editor/edit/" + chap.getId(), UI.NEW_WINDOW)).render(buffer);
      }
    });
  }
}
