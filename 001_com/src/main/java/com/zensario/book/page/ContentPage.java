/*
 * Renders the web view of one book or chapter chosen by load. With only a book it prints a
 * two-level table of contents from HelpManager.buildTree. With a chapter it exports that chapter's
 * elements through BookExport inside a NumberingContext and then appends a footnote panel. render
 * also stores the book's web theme for getTheme, and getTitle3 and trackView reuse whatever load
 * found.
 */
package com.zensario.book.page;

import com.zensario.analytics.domain.VisitRecorder;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.book.feedback.FeedbackPanel;
import com.zensario.book.html.FootnotePanel;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.NumberingContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class ContentPage extends BasePage2 {

  private Book book;

  private Chapter chapter;

  private Theme theme;

  @Override
  final String render() {
    // Past this check book is non-null whenever chapter is null, since load only looks up the book
    // when no chapter matched.
    if (this.book == null && this.chapter == null) return this.errorHtml("UNKNOWN_CHAPTER_ID");

    // Disable feedback and comment panel
    this.putSetting("disable_feedback", "true");
    this.putSetting("disable_comment", "true");

    // An article is shown as its first chapter, so it needs at least one chapter; get(0) on an
    // empty list throws IndexOutOfBoundsException.
    if (this.chapter == null && this.book.isArticle())
      this.chapter = this.book.getChapters().get(0);

    this.theme = this.book.getWebTheme();

    final HtmlBuilder hb = new HtmlBuilder();
    hb.openTag("div", "class", "rabbitz_content " + (this.book.isArticle() ? "rabbitz_article" : "rabbitz_book"), "data-book-id", this.book.getId(), "data-chapter-id", this.chapter != null ? this.chapter.getId() : null);

    if (this.chapter == null) {
      hb.openTag("h1");
      hb.appendEscapedHtml(this.book.getTitle());
      hb.openTag("/h1");

      hb.openTag("div", "class", "rabbitz_book_content");
      hb.openTag("ul");

      this.getPage().getHelpManager();
      // Only top-level nodes and their direct children are rendered, which is the full depth
      // buildTree produces.
      for (TreeNode<Chapter> node : HelpManager.buildTree(this.book)) {
        hb.openTag("li");
        hb.openTag("a", "href", this.getContentUrl(node.getValue().getId()));
        hb.appendText(node.getValue().getEscapedTitle(EscapeMode.MD));
        hb.openTag("/a");

        if (node.hasChildren()) {
          hb.openTag("ul");

          for (TreeNode<Chapter> child : node.getChildren()) {
            hb.openTag("li");
            hb.openTag("a", "href", this.getContentUrl(child.getValue().getId()));
            hb.appendText(child.getValue().getEscapedTitle(EscapeMode.MD));
            hb.openTag("/a");
          }

          hb.openTag("/ul");
        }
      }

      hb.openTag("/ul");
      hb.openTag("/div");

    } else {
      hb.openTag("h1");
      hb.appendText(this.chapter.getEscapedTitle(EscapeMode.MD));
      hb.openTag("/h1");

      hb.openTag("div", "id", "content");

      // try-with-resources closes the numbering context after the chapter and its footnotes are
      // written. Book and chapter are set before any element is exported, and each element's id
      // becomes the source path just before its text is produced.
      try (NumberingContext numberingContext = NumberingContext.current()) {
        numberingContext.setBook(this.book);
        numberingContext.setChapter(this.chapter);

        final BookExport bookExport = new BookExport(this.book, ExportType.WEB);
        for (ChapterElement element : bookExport.getChapterElements(this.chapter)) {
          numberingContext.setSourcePath(element.getId());
          hb.appendText(element.getExportText(this.theme));
        }

        final FootnotePanel footnotePanel = new FootnotePanel();
        hb.appendText(footnotePanel.getText());
      }

      hb.openTag("/div");

      // Append FeedbackPanel
      if (!"true".equals(this.getSetting("disable_feedback"))) {
        hb.appendComponent(new FeedbackPanel(this.chapter.getId()));
      }
    }

    hb.openTag("/div");

    return hb.toString();
  }

  public final void load(String id) {
    this.chapter = Chapter.findChapter(id);

    if (this.chapter != null) {
      this.book = this.chapter.getBook();
    } else {
      this.book = BookRepository.findBook(id);
    }
  }

  public final boolean hasChapter() {
    return this.chapter != null;
  }

  /**
   * Null until render has run, since only render assigns the theme.
   */
  public final Theme getTheme() {
    return this.theme;
  }

  /**
   * Builds "<chapter> - <book>" from escaped titles, so chapter "Setup" in book "Guide" gives
   * "Setup - Guide". With no chapter it returns only the book title, and the result is empty when
   * nothing was loaded.
   */
  public final String getTitle3() {
    StringBuilder b = new StringBuilder();

    if (this.hasChapter()) {
      b.append(this.chapter.getEscapedTitle(EscapeMode.MD)).append(" - ");
    }

    if (this.book != null) {
      b.append(this.book.getEscapedTitle(EscapeMode.MD));
    }

    return b.toString();
  }

  /**
   * Records the visit against the loaded book and chapter, either of which may be null when load
   * found nothing.
   */
  public final void trackView(HttpServletRequest request, HttpServletResponse response) {
    final VisitRecorder visitRecorder = new VisitRecorder();
    visitRecorder.recordVisitById(this.book, this.chapter, request, response);
  }

}
