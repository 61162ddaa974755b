/*
 * Lists the books and chapters named by the comma-separated "src" setting in one panel. Each item
 * is tried as a book id, then as a chapter id, and unknown items show as error entries. prepare
 * marks each resolved book, or the chapter's book, visible for HelpManager.
 */
package com.zensario.book.page;

import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

public final class GeneralPage extends BasePage2 {

  @Override
  protected final void prepare(HelpManager helpManager) {
    String sources = this.getSource();
    if (sources == null) return;

    // Items are used exactly as split, without trimming, so a space after a comma becomes part of
    // the id.
    for (String item : sources.split(",")) {
      Book book = BookRepository.findBook(item);
      Chapter chapter = null;

      if (book == null) {
        chapter = Chapter.findChapter(item);
        if (chapter != null) book = chapter.getBook();
      }

      if (book != null) {
        helpManager.setVisible(book, this.isNotWebViewer());
      }
    }
  }

  @Override
  final String render() {
    String sources = this.getSource();
    if (sources == null) return errorHtml("MISSING_PROPERTY(src)");

    ListPanel2 listPanel = this.newListPanel();

    for (String item : sources.split(",")) {
      Book book = BookRepository.findBook(item);

      if (book != null) {
        listPanel.addBook(book);
      } else {
        Chapter chapter = Chapter.findChapter(item);

        if (chapter != null) {
          listPanel.addChapter(chapter);
        } else {
          listPanel.addItem("UNKNOWN_DOCUMENT(" + item + ")");
        }
      }
    }

    return BasePage2.render(listPanel);
  }

}
