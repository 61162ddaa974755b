/*
 * Renders feedback statistics held in the FeedbackAggregate that FeedbackCache returns for a book
 * or chapter. getText wraps everything in a fieldset for the panel's book. It can add a support
 * warning, a reset link for writers with owner access, and a chapter selector. renderChapter and
 * renderBook return only the inner part. The content is a helpful/not-helpful summary bar, a table
 * per rating type, a table per reason and the comment list. Each public entry point stores the
 * aggregate in statistics first, because the private render helpers read that field.
 */
package com.zensario.book.feedback;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

public class FeedbackStatisticsPanel extends WebComponent {

  /**
   * Set only by the one-argument constructor; getText needs it, while renderChapter and renderBook
   * do not use it.
   */
  private Book book;

  /**
   * Overwritten by every public render call and read by the render helpers.
   */
  private FeedbackAggregate statistics;

  public FeedbackStatisticsPanel() {

  }

  public FeedbackStatisticsPanel(Book book) {
    this.book = book;
  }

  public final String renderChapter(Chapter chapter) {
    if (chapter == null) {
      throw new NullPointerException("chapter_cannot_be_null");
    }
    this.statistics = FeedbackCache.getInstance().getFeedback(chapter);
    return getPart();
  }

  public final String renderBook(Book book) {
    if (book == null) {
      throw new NullPointerException("book_cannot_be_null");
    }
    this.statistics = FeedbackCache.getInstance().getFeedback(book);
    return getPart();
  }

  private String getPart() {
    HtmlBuilder builder = new HtmlBuilder();
    if (this.statistics.hasFeedback()) {
      renderSummary(this.statistics, builder);
      renderTypes(builder);
      renderReasons(builder);
      renderComments(builder);
    } else {
      builder.openTag("div", "class", "rabbitz_confirm").localizedText("label.there_is_no_feedback")
          .openTag("/div");
    }
    return builder.toString();
  }

  @Override
  public String getText() {
    if (this.book == null) {
      throw new NullPointerException("book_cannot_be_null");
    }
    this.statistics = FeedbackCache.getInstance().getFeedback(this.book);
    HtmlBuilder builder = new HtmlBuilder();
    builder.openTag("fieldset", "class", "rabbitz_feedback_statistics_panel");
    builder.openNestedTag("legend span").localizedText("label.feedback_statistics")
        .openNestedTag("/span /legend");
    // The warning is added, but statistics are still shown below it when feedback exists.
    if (!this.book.isFeedbackSupported()) {
      builder.openTag("div", "class", "rabbitz_caution").localizedText
          ("label.feedback_unsupported").openTag("/div");
    }
    if (this.statistics.hasFeedback()) {
      final User user = RequestContext.getCurrentUser();
      // The reset link appears only for a writer who also has owner access to this book.
      if (user.isWriter() && this.book.hasOwnerAccess(user)) {
        builder.openTag("div", "class", "buttons");
        builder.openTag("a", "class", "reset_feedback", "href", "#")
            .localizedText("label.reset_feedback")
            .openTag("/a");
        builder.openTag("/div");
      }
      renderChapterSelection(builder);
      builder.openTag("div");
      renderSummary(this.statistics, builder);
      renderTypes(builder);
      renderReasons(builder);
      renderComments(builder);
      builder.openTag("/div");
    } else {
      builder.openTag("div", "class", "rabbitz_confirm").localizedText("label.there_is_no_feedback")
          .openTag("/div");
    }
    builder.openTag("/fieldset");
    return builder.toString();
  }

  private void renderChapterSelection(HtmlBuilder builder) {
    // Articles get no chapter selector.
    if (this.book.isArticle()) {
      return;
    }
    builder.openNestedTagWithAttributes("div label", "class", "feedback_chapter_selection_panel")
        .localizedText("label.chapter");
    builder.openTag("select");
    // The "all" option uses the book id as its value, and the chapters follow as options.
    builder.openTag("option", "value", this.book.getId()).localizedText("label.all")
        .openTag("/option");
    boolean inOptionGroup = false, appendix = false;
    final FeedbackCache feedbackCache = FeedbackCache.getInstance();
    for (final Chapter chapter : this.book.getChapters()) {
      // Chapters whose type does not support web output are left out of the list.
      if (!chapter.getType().supportWeb()) {
        continue;
      }
      // close the open group unless an appendix follows inside an appendix part
      if (inOptionGroup && (chapter.isPart() || chapter.isAlwaysTop() || chapter.isBackMatter())) {
        if (!chapter.isAppendix() || !appendix) {
          builder.openTag("/optgroup");
          inOptionGroup = false;
          appendix = false;
        }
      }
      if (chapter.isPart()) {
        builder.openTag("optgroup", "label", chapter.getEscapedTitle(EscapeMode.MD));
        inOptionGroup = true;
        // Records whether the new group is an appendix part, for the close check above.
        appendix = chapter.isAppendixPart();
      } else {
        // Chapters without feedback are disabled. Each one costs a FeedbackCache lookup, and the
        // disabled attribute gets null instead of a value when the chapter has feedback.
        builder.openTag("option", "value", chapter.getId(), "disabled", feedbackCache
            .getFeedback(chapter).hasFeedback() ? null : "disabled")
            .appendEscapedHtml(chapter.getEscapedTitle(EscapeMode.FALSE))
            .openTag("/option");
      }
    }
    // Closes a group still open after the last chapter.
    if (inOptionGroup) {
      builder.openTag("/optgroup");
    }
    builder.openNestedTag("/select /label /div");
  }

  private void renderSummary(FeedbackAggregate statistics, HtmlBuilder builder) {
    // Takes the aggregate as a parameter rather than reading the field. With no rating votes (only
    // change requests), both widths are 0%. Otherwise they add up to 100.
    final int helpfulPercent = statistics.getHelpfulPercent();
    final long helpful = statistics.getHelpfulCount();
    final int notHelpfulPercent = statistics.getNotHelpfulPercent();
    final long notHelpful = statistics.getNotHelpfulCount();

    builder.openNestedTagWithAttributes("table tr td", "class", "rabbitz_summary")
        .localizedText("label.helpful")
        .openNestedTag("/td td").localizedText("label.not_helpful").openNestedTag("/td /tr tr");
    builder.openNestedTagWithAttributes("td", "colspan", "2").openNestedTagWithAttributes(
        "div span", "class", "rabbitz_bar rabbitz_helpful", "style",
        "width: " + helpfulPercent + "%;").appendText
        (formatBar(helpfulPercent, helpful)).openNestedTag("/span /div");
    builder.openNestedTagWithAttributes("div span", "class", "rabbitz_bar rabbitz_not_helpful",
        "style", "width: " + notHelpfulPercent + "%;")
        .appendText(formatBar(notHelpfulPercent, notHelpful))
        .openNestedTag("/span /div");
    builder.openTag("/td /tr /table");
  }

  private void renderTypes(HtmlBuilder builder) {
    builder.openTag("table", "class", "rabbitz_feedback_types");
    renderCaption(builder, "label.how_helpful_is_this_article", this.statistics.getTotalCount());
    // Walks getValues backwards, so rows run from EXTREMELY_HELPFUL down to NOT_AT_ALL_HELPFUL.
    for (int i = FeedbackType.getValues().length; i > 0; i--) {
      final FeedbackType t = FeedbackType.getValues()[i - 1];
      renderRow(builder, t, t.getLabel(), this.statistics.getTypePercent(t), this.statistics
          .getTypeCount(t));
    }
    builder.openTag("/table");
  }

  private void renderReasons(HtmlBuilder builder) {
    builder.openTag("table", "class", "rabbitz_not_helpful_reasons");
    renderCaption(builder, "label.please_tell_us_why_you_didnt_find_this_answer_helpful",
        this.statistics.getReasonTotal());
    // Reason rows follow declaration order; the percentages are shares of all reason marks.
    for (final ReasonType reason : ReasonType.values()) {
      renderRow(builder, reason, reason.getLabel(), this.statistics.getReasonPercent(reason),
          this.statistics.getReasonCount(reason));
    }
    builder.openTag("/table");
  }

  private void renderComments(HtmlBuilder builder) {
    builder.openTag("div", "class", "rabbitz_feedback_comments");
    // Comments appear in the order they were added to the aggregate; toHtml output is appended as
    // built.
    for (final FeedbackEntry comment : this.statistics.getComments()) {
      builder.appendText(comment.toHtml());
    }
    builder.openTag("/div");
  }

  private static void renderCaption(HtmlBuilder builder, String label, long count) {
    builder.openTag("caption").localizedText(label).openTag("span").appendLong(count)
        .localizedText("label.count_unit").openTag("/span").openTag("/caption");
  }

  /**
   * The row's CSS class depends on the key. A FeedbackType adds its lowercased name, for example
   * "rabbitz_bar very_helpful". A ReasonType adds its rank label, if it has one, for example
   * "rabbitz_bar first". values sets the bar width in percent.
   */
  private void renderRow(HtmlBuilder builder, Enum<?> key, String label, int values, long
      count) {
    String css = "rabbitz_bar";
    if (key instanceof FeedbackType) {
      css += " " + key.toString().toLowerCase();
    } else {
      final String rank = this.statistics.getRankLabel((ReasonType) key);
      if (rank != null) {
        css += " " + rank;
      }
    }

    builder.openNestedTag("tr th").localizedText(label).openTag("/th");
    builder.openTag("td").openNestedTagWithAttributes("div span", "class", css, "style",
        "width: " + values + "%;")
        .appendText(formatBar(values, count)).openTag("/span /div /td /tr");
  }

  /**
   * Example: percent 67 and count 2 give "67% (2" followed by the localized unit and ")".
   */
  private static String formatBar(int percent, long count) {
    return percent + "% (" + count + I18n.translateCurrent("label.count_unit") + ")";
  }
}
