/*
 * Renders feedback statistics as HTML for a book or one of its chapters. Each entry point first
 * fetches a FeedbackTally from the FeedbackTallyCache singleton into the tally field, and the
 * private render methods then read that field, so it must be set before they run. getText draws
 * the full fieldset for the book given to the constructor, with a reset link for an owning writer
 * and a chapter selector; renderForChapter and renderForBook return only the inner statistics.
 * With no feedback, each path shows a single no-feedback message instead.
 */
package com.zensario.book.feedback;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class FeedbackStatisticsPanel extends WebComponent {
  private Book book;

  /**
   * Overwritten by each entry point and read by renderTypes, renderReasons and renderRow rather
   * than passed in.
   */
  private FeedbackTally tally;

  /**
   * Leaves book null, so only renderForChapter and renderForBook work; getText would throw.
   */
  public FeedbackStatisticsPanel() {
  }

  public FeedbackStatisticsPanel(final Book book) {
    this.book = book;
  }

  public final String renderForChapter(final Chapter chapter) {
    if (chapter == null) {
      throw new NullPointerException("chapter_cannot_be_null");
    }
    tally = FeedbackTallyCache.getInstance().getTally(chapter);
    return getPart();
  }

  public final String renderForBook(final Book book) {
    if (book == null) {
      throw new NullPointerException("book_cannot_be_null");
    }
    tally = FeedbackTallyCache.getInstance().getTally(book);
    return getPart();
  }

  /**
   * Inner statistics only: no fieldset, reset link or chapter selector.
   */
  private String getPart() {
    HtmlWriter writer = new HtmlWriter();
    if (this.tally.hasFeedback()) {
      renderSummary(this.tally, writer);
      renderTypes(writer);
      renderReasons(writer);
      renderComments(writer);
    } else {
      writer.openTag("div", "class", "rabbitz_confirm")
            .appendMessage("label.there_is_no_feedback").openTag("/div");
    }
    return writer.toString();
  }

  @Override
  public String getText() {
    if (this.book == null) {
      throw new NullPointerException("book_cannot_be_null");
    }
    this.tally = FeedbackTallyCache.getInstance().getTally(this.book);
    HtmlWriter writer = new HtmlWriter();
    writer.openTag("fieldset", "class", "rabbitz_feedback_statistics_panel");
    writer.startTag("legend span").appendMessage("label.feedback_statistics")
          .startTag("/span /legend");

    // A false applyDeleteHook on the book adds a caution above the statistics, which are still
    // shown.
    if (!this.book.applyDeleteHook()) {
      writer.openTag("div", "class", "rabbitz_caution")
            .appendMessage("label.feedback_unsupported").openTag("/div");
    }
    if (this.tally.hasFeedback()) {
      User thisUser = RequestContext.getUser();
      // The reset link appears only for a user who is a writer and owns the book.
      if (thisUser.isWriter() && this.book.isOwner(thisUser)) {
        writer.openTag("div", "class", "buttons");
        writer.openTag("a", "class", "reset_feedback", "href", "#")
              .appendMessage("label.reset_feedback")
              .openTag("/a");
        writer.openTag("/div");
      }
      this.renderChapterSelection(writer);
      writer.openTag("div");
      this.renderSummary(this.tally, writer);
      this.renderTypes(writer);
      this.renderReasons(writer);
      this.renderComments(writer);
      writer.openTag("/div");
    } else {
      writer.openTag("div", "class", "rabbitz_confirm")
            .appendMessage("label.there_is_no_feedback").openTag("/div");
    }

    writer.openTag("/fieldset");
    return writer.toString();
  }

  /**
   * Builds a select whose first option, "All", carries the book id and whose other options carry
   * chapter ids; articles get no selector. Invisible chapters are skipped, each part opens an
   * optgroup, and chapters without feedback are disabled.
   */
  private void renderChapterSelection(HtmlWriter writer) {
    if (this.book.isArticle()) {
      return;
    }
    writer.startTag("div label", "class", "feedback_chapter_selection_panel")
          .appendMessage("label.chapter");
    writer.openTag("select");
    writer.openTag("option", "value", this.book.getId())
          .appendMessage("label.all").openTag("/option");
    boolean hasOpenNode = false, endWithAppendix = false;
    FeedbackTallyCache cache = FeedbackTallyCache.getInstance();
    for (Chapter chapter: (List<Chapter>) this.book.getChapters()) {
      if (!chapter.getType().isVisible()) {
        continue;
      }
      if (hasOpenNode && (chapter.isPart() || chapter.isAlwaysTop() || chapter.isBackMatter())) {
        if (!chapter.isAppendix() || !endWithAppendix) {
          writer.openTag("/optgroup");
          hasOpenNode = false;
          endWithAppendix = false;
        }
      }
      if (chapter.isPart()) {
        writer.openTag("optgroup", "label", StringEscapeUtils.escapeHtml4(chapter.getTitle()));
        hasOpenNode = true;
        endWithAppendix = chapter.isAppendixPart();
      } else {
        // Each lookup may load and cache that chapter's tally; when the chapter has feedback, the
        // disabled value passed is null.
        writer.openTag("option","value", chapter.getId(),
                       "disabled", cache.getTally(chapter).hasFeedback() ? null : "disabled")
        .appendEscaped(chapter.getTitle()).openTag("/option");
      }
    }
    if (hasOpenNode) {
      writer.openTag("/optgroup");
    }
    writer.startTag("/select /label /div");
  }

  /**
   * Two bars whose widths are the percentages; since the not-helpful share is 100 minus the
   * helpful one, they always add to 100. E.g. 3 helpful and 1 not helpful give 75% and 25%.
   */
  private void renderSummary(FeedbackTally tally, HtmlWriter writer) {
    int helpfulPercent = tally.getHelpfulPercent(),
    notHelpfulPercent = tally.getNotHelpfulPercent();
    long helpfulTotal = tally.getHelpfulTotal(),
    notHelpfulTotal = tally.getNotHelpfulTotal();
    writer.startTag("table tr td", "class", "rabbitz_summary")
          .appendMessage("label.helpful")
          .startTag("/td td").appendMessage("label.not_helpful").startTag("/td /tr tr");
    writer.startTag("td", "colspan", "2")
          .startTag("div span", "class", "rabbitz_bar rabbitz_helpful", "style", "width: " + helpfulPercent + "%;")
          .appendRaw(formatBar(helpfulPercent, helpfulTotal)).startTag("/span /div");
    writer.startTag("div span", "class", "rabbitz_bar rabbitz_not_helpful", "style", "width: " + notHelpfulPercent + "%;")
          .appendRaw(formatBar(notHelpfulPercent, notHelpfulTotal)).startTag("/span /div");
    writer.openTag("/td /tr /table");
  }

  private void renderTypes(final HtmlWriter writer) {
    writer.openTag("table", "class", "rabbitz_feedback_types");
    renderCaption(writer, "label.how_helpful_is_this_article", tally.getTypeTotal());
    FeedbackType[] types = FeedbackType.values();
    // Walks the ratings backwards, so EXTREMELY_HELPFUL is the first row and NOT_AT_ALL_HELPFUL
    // the last.
    for (int i = types.length; i > 0; i--) {
      FeedbackType type = types[i - 1];
      renderRow(writer, type, type.getLabel(), tally.getTypePercent(type), tally.getTypeCount(type));
    }
    writer.openTag("/table");
  }

  private void renderReasons(final HtmlWriter writer) {
    writer.openTag("table", "class", "rabbitz_not_helpful_reasons");
    renderCaption(writer, "label.please_tell_us_why_you_didnt_find_this_answer_helpful", tally.getReasonTotal());
    for (FeedbackReason reason: FeedbackReason.values()) {
      renderRow(writer, reason, reason.getLabel(), tally.getReasonPercent(reason), tally.getReasonCount(reason));
    }
    writer.openTag("/table");
  }

  private void renderComments(HtmlWriter writer) {
    writer.openTag("div", "class", "rabbitz_feedback_comments");
    // Appended raw because FeedbackComment escapes its own text.
    for (FeedbackComment comment: (List<FeedbackComment>) tally.getComments()) {
      writer.appendRaw(comment.toHtml());
    }
    writer.openTag("/div");
  }

  /**
   * The caption holds the message, then the total and a count unit inside a span.
   */
  private static void renderCaption(HtmlWriter writer, String messageKey, long total) {
    writer.openTag("caption").appendMessage(messageKey)
          .openTag("span").appendLong(total).appendMessage("label.count_unit").openTag("/span")
          .openTag("/caption");
  }

  private void renderRow(HtmlWriter writer, Enum item, String label,
                         int percent, long count) {
    String cssClasses = "rabbitz_bar";
    // Rating rows get the lowercased name as a class, e.g. "rabbitz_bar very_helpful"; other items
    // are cast to FeedbackReason and get "first" or "second" from the tally's ranking, or no extra
    // class.
    if (item instanceof FeedbackType) {
      cssClasses = cssClasses + " " + item.toString().toLowerCase();
    } else {
      String rank = tally.getRank((FeedbackReason) item);
      if (rank != null) {
        cssClasses = cssClasses + " " + rank;
      }
    }
    writer.startTag("tr th").appendMessage(label).openTag("/th");
    writer.openTag("td").startTag("div span", "class", cssClasses, "style", "width: " + percent + "%;")
          .appendRaw(formatBar(percent, count)).openTag("/span /div /td /tr");
  }

  /**
   * E.g. 75 and 3 give "75% (3" followed by the count unit and ")".
   */
  private static String formatBar(int percent, long count) {
    return percent + "% (" + count + I18n.getText("label.count_unit") + ")";
  }

}
