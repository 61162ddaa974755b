/*
 * Renders the body for the chapter or book named by the request target. A book gets a two-level
 * contents list of links; a chapter gets its flattened elements, then footnotes, feedback and
 * comments. loadTarget fills the book and chapter fields, which render, getTitle3 and
 * recordAnalytics read. render also stores the book's web theme, so getTheme returns null until
 * render has run.
 */
package com.zensario.book.page;

import com.zensario.analytics.domain.VisitRecorder;
import com.zensario.base.html.CommentPanel;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterFlattener;
import com.zensario.book.feedback.FeedbackPanel;
import com.zensario.book.html.FootnotePanel;
import com.zensario.theme.Theme;
import com.zensario.theme.context.NumberingContext;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * CONTENT: Content for current chapter/book.
 * <pre>{type:content}</pre>
 */
public final class ContentPanel extends PagePanel {

  private Book book;
  private Chapter chapter;

  private Theme theme;

  @Override
  final String render () {
    if (book == null && chapter == null) {
      return this.errorHtml("UNKNOWN_CHAPTER_ID");
    }

    // An article opened without a chapter shows its first chapter instead of the book index. This
    // expects the article to have at least one chapter.
    if (chapter == null && book.isArticle()) {
      chapter = book.getChapters().get(0);
    }

    theme = book.getWebTheme();

    HtmlBuilder w = new HtmlBuilder();
    w.openTag("div", "class", new StringBuilder("rabbitz_content ")
        .append(book.isArticle() ? "rabbitz_article" : "rabbitz_book").toString(), "data-book-id",
        book.getId(), "data-chapter-id", chapter != null ? chapter.getId() : null);

    if (chapter == null) {
      w.openTag("h1").appendEscaped(book.getTitle()).openTag("/h1");
      w.openTag("div", "class", "rabbitz_book_content");
      w.openTag("ul");
      final NavigationTree navigation = getPage().getHelpManager();
      // Only top-level nodes and their direct children are listed; deeper levels of the tree are
      // not rendered.
      for (PageNode node : (List<PageNode>)NavigationTree.buildTree(book)) {
        w.openTag("li").openTag("a", "href", contentUrlFor(((Chapter)node.getPayload()).getId()))
            .appendEscaped(((Chapter)node.getPayload()).getTitle()).openTag("/a");
        if (node.hasChildren()) {
          w.openTag("ul");
          for (PageNode child : (List<PageNode>)node.getChildren()) {
            w.openTag("li").openTag("a", "href", contentUrlFor(((Chapter)child.getPayload()).getId()))
                .appendEscaped(((Chapter)child.getPayload()).getTitle()).openTag("/a");
          }
          w.openTag("/ul");
        }
      }
      w.openTag("/ul");
      w.openTag("/div");
    }
    else {
      w.openTag("h1").appendEscaped(chapter.getTitle()).openTag("/h1");
      w.openTag("div", "id", "content");

      // The context holds this chapter and each rendered element's id, and it is released in the
      // finally block even if rendering throws. Footnotes are rendered before the release, while
      // the context still holds the chapter.
      NumberingContext ctxt = NumberingContext.current();
      try {
        ctxt.setChapter(this.chapter);
        ChapterFlattener flattener = new ChapterFlattener();
        for (ChapterElement e : (List<ChapterElement>)flattener.flattenChapter(chapter)) {
          if (e.doUpdate()) {
            ctxt.setCurrentSource(e.getId());
            w.appendRaw(e.toHtml(theme));
          }
        }
        w.appendRaw(new FootnotePanel().getText());
      }
      finally  {
        NumberingContext.release();
      }

      w.openTag("/div");

      // Feedback and comments are shown unless their attribute is exactly "true"; any other value,
      // or none, keeps them.
      if (!"true".equals(getConfig("disable_feedback"))) {
        w.appendComponent(new FeedbackPanel(chapter.getId()));
      }

      // Render page comments
      if (!"true".equals(getConfig("disable_comment"))) {
        w.openTag("div", "id", "article_comment");
        w.appendComponent(new CommentPanel(chapter.getId()));
        w.openTag("/div");
      }
    }

    w.openTag("/div");

    return w.toString();
  }

  @Override
  public final void loadTarget (String target)
  {
    // The target is tried as a chapter id first, with the book taken from that chapter. Only when
    // no chapter matches is it looked up as a book id. When both fields end up null, render
    // returns UNKNOWN_CHAPTER_ID.
    this.chapter = Chapter.findChapter(target);
    if (this.chapter != null) {
      this.book = chapter.getBook();
    }
    else {
      this.book = BookUtils.findBook(target);
    }
  }

  public final boolean hasChapter () {
    return (chapter != null);
  }

  public final Theme getTheme () {
    return theme;
  }

  /**
   * Gives "Chapter - Book" when a chapter is loaded, the book title alone otherwise, and an empty
   * string when nothing is loaded. For example, chapter "Setup" in book "Guide" gives "Setup -
   * Guide".
   */
  public final String getTitle3 () {
    final StringBuilder buf = new StringBuilder();

    if (this.hasChapter()) {
      buf.append(this.chapter.getTitle());
      buf.append(" - ");
    }

    if (this.book != null) {
      buf.append(this.book.getTitle());
    }

    return buf.toString();
  }

  @Override
  public final void recordAnalytics (final HttpServletRequest req, final HttpServletResponse res) {
    final VisitRecorder recorder = new VisitRecorder();
    recorder.recordBook(book, chapter, req, res);
  }

}
