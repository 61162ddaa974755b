/*
 * Renders one commented feedback as an HTML block. The first paragraph shows the chapter title
 * (when the subject resolves to a chapter) and the creation time. The second shows the localized
 * type label and the comment, HTML-escaped with line breaks kept. For change requests, a "view"
 * link points into the book viewer.
 */
package com.zensario.book.feedback;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Chapter;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;

import org.apache.commons.text.StringEscapeUtils;

public final class FeedbackEntry {

  private Feedback feedback;

  private Chapter chapter;

  private long createTime;

  private String escapedComment;

  /**
   * The subject is looked up as a chapter; when none is found, chapter is null and toHtml leaves
   * out the title and the viewer link.
   */
  FeedbackEntry(Feedback feedback) {
    this(Chapter.findChapter(feedback.getSubject()), feedback.getCreateTimeInMillis(), feedback
        .getComment());
    this.feedback = feedback;
  }

  private FeedbackEntry(Chapter chapter, long createTime, String comment) {

    this.chapter = chapter;
    this.createTime = createTime;
    if (comment != null) {
      // Escapes before inserting br tags, so only those tags survive as markup.
      this.escapedComment = StringEscapeUtils.escapeHtml4(comment).replaceAll("\n", "<br />");
    }
  }

  public final String toHtml() {
    HtmlBuilder builder = new HtmlBuilder();
    builder.openTag("div");
    builder.openTag("p");
    if (this.chapter != null) {
      builder.openTag("span").appendText(this.chapter.getEscapedTitle(EscapeMode.MD))
          .openTag("/span");
    }
    // The datetime attribute takes the Timestamp's string form, and the visible text is formatted
    // by AppUtils.
    builder.openTag("time", "datetime", new Timestamp(this.createTime)).appendText(AppUtils
        .formatDateTime(this.createTime)).openTag("/time").openTag("/p");
    FeedbackType type = this.feedback.getType();
    builder.openTag("p").openTag("b").localizedEnumLabel(type).openTag("/b");
    if (this.chapter != null && type == FeedbackType.CHANGE_REQUEST) {
      // the first word of a change request is the anchor of the element in the viewer
      int i = this.escapedComment.indexOf(" ");
      if (i != -1) {
        // Example: the comment "sec_3 Fix typo" links to "/r/viewer/book/<BOOK_ID>#sec_3" and then
        // shows "Fix typo". The link opens a new tab with rel noopener.
        builder.openTag("a", "href", "/r/viewer/book/" +
            chapter.getAttribute("BOOK_ID") + "#" + this.escapedComment.substring(0, i), "target",
            "_blank", "rel", "noopener").localizedText("label.view").openTag("/a");
        builder.appendText(this.escapedComment.substring(i + 1));
      } else {
        builder.appendText(this.escapedComment);
      }
    } else {
      // Entries built by FeedbackAggregate.add always carry a comment, so escapedComment is set
      // here.
      builder.appendText(this.escapedComment);
    }
    builder.openTag("/p");
    builder.openTag("/div");
    return builder.toString();
  }
}
