/*
 * Renders the whole book named by the src attribute as a grid with one panel per qualifying
 * chapter. Inside each panel, every first-level heading becomes a list item followed by a hidden
 * div holding the content up to the next such heading. collectBooks marks that book as expanded in
 * the navigation tree. render holds the numbering context across all chapters and releases it at
 * the end.
 */
package com.zensario.book.page;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterFlattener;
import com.zensario.book.domain.ChapterType;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.context.NumberingContext;

import java.util.List;

/**
 * DOCUMENT: Renders a book fully.
 * <pre>{type:document; src:#123}</pre>
 */
public final class DocumentPanel extends PagePanel {

  private Theme theme;

  @Override
  protected final void collectBooks (final NavigationTree navigation) {
    final String src = getSrc();
    if (src == null) {
      return;
    }

    final Book book = BookUtils.findBook(src);
    if (book != null) {
      navigation.setExpanded(book, isExternalTarget());
    }
  }

  @Override
  final String render () {
    final String src = getSrc();
    if (src == null) {
      return errorHtml("MISSING_PROPERTY(src)");
    }

    final Book book = BookUtils.findBook(src);
    if (book != null) {
      HtmlBuilder w = new HtmlBuilder();

      w.openTag("div", "class", "rabbitz_grid rabbitz_document");
      w.openTag("div", "class", "rabbitz_grid_panels");

      theme = book.getWebTheme();

      final NumberingContext ctxt = NumberingContext.current();

      try {
        // A chapter is skipped when its type exists and is not numbered, when applySaveHook
        // returns false, or when it is a part.
        for (Chapter chapter : book.getChapters()) {
          ChapterType type = chapter.getType();
          if (type != null && !type.isNumbered()) {
            continue;
          }

          if (!chapter.applySaveHook()) {
            continue;
          }

          if (chapter.isPart()) {
            continue;
          }

          w.openTag("div", "class", "rabbitz_panel");

          String title = chapter.getTitle();
          w.startTag("h1 span").appendEscaped(title).startTag("/span /h1");
          w.openTag("ul");

          ctxt.setChapter(chapter);
          renderChapter(w, chapter);

          w.openTag("/ul");
          w.openTag("/div");
        }
      }
      finally  {
        NumberingContext.release();
      }

      w.openTag("/div");
      w.openTag("/div");

      return w.toString();
    }

    return errorHtml(new StringBuilder().append("UNKNOWN_DOCUMENT(").append(src).append(")").toString());
  }

  private void renderChapter (HtmlBuilder w, final Chapter chapter) {
    NumberingContext ctxt = NumberingContext.current();
    boolean opened = false;
    ChapterFlattener flattener = new ChapterFlattener();

    List<ChapterElement> l = (List<ChapterElement>)flattener.flattenChapter(chapter);
    for (ChapterElement e : l) {
      if (!e.doUpdate()) {
        continue;
      }

      ctxt.setCurrentSource(e.getId());
      // Each first-level heading closes the div opened by the previous heading, so the content
      // divs never nest. Elements before the first heading are dropped because no div is open yet.
      // For example, [text A, heading H, text B, heading K, text C] yields item H with a div
      // holding B, then item K with a div holding C; A is not shown.
      if (e.getStyleType() == StyleType.HEADING1) {
        if (opened) {
          w.openTag("/div");
        }
        else {
          opened = true;
        }

        w.openTag("li")
          .openTag("a", "id", e.getId(), "class", "rabbitz_document_item", "href", "#")
          .appendRaw(e.getContent())
          .openTag("/a");

        w.openTag("div", "id", "content", "style", "display: none;");
      }
      else {
        if (opened) {
          w.appendRaw(e.toHtml(theme));
        }
      }
    }

    // Closes the div of the last heading. A chapter without any heading emits nothing between its
    // list tags.
    if (opened) {
      w.openTag("/div");
    }
  }

}
