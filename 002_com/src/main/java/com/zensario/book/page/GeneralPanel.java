/*
 * Renders one table of contents from the comma-separated ids in src, trying each id as a book
 * first and then as a chapter. An id matching neither becomes an error line in the list.
 * collectBooks does the same lookup to mark each resolved book, including the book of a named
 * chapter, as expanded in the navigation tree.
 */
package com.zensario.book.page;

import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

/**
 * GENERAL: General table of contents.
 * <pre>{type:general; src:#123,#124,456}</pre>
 */
public final class GeneralPanel extends PagePanel {

  @Override
  protected final void collectBooks (final NavigationTree navigation) {
    final String src = getSrc();
    if (src == null) {
      return;
    }

    // Tokens are looked up exactly as split, without trimming.
    for (String id : src.split(",")) {
      Book book = BookUtils.findBook(id);
      if (book != null) {
        // NOOP
      }
      else {
        Chapter chapter = Chapter.findChapter(id);
        if (chapter != null) {
          book = chapter.getBook();
        }
      }

      if (book != null) {
        navigation.setExpanded(book, this.isExternalTarget());
      }
    }
  }

  @Override
  final String render () {
    final String src = getSrc();
    if (src == null) {
      return errorHtml("MISSING_PROPERTY(src)");
    }

    final TocBuilder builder = createTocBuilder();

    for (String id : src.split(",")) {
      Book book = BookUtils.findBook(id);
      if (book != null) {
        builder.addBook(book);
      }
      else {
        Chapter chapter = Chapter.findChapter(id);
        if (chapter != null) {
          builder.addChapter(chapter);
        }
        else {
          builder.addError(new StringBuilder().append("UNKNOWN_DOCUMENT(").append(id).append(")").toString());
        }
      }
    }

    return renderToc(builder);
  }

}
