/*
 * Turns one stored feedback comment into an HTML fragment for the statistics panel: the
 * constructor escapes the comment once and keeps the chapter title, and toHtml wraps title, time
 * and comment in a div.
 */
package com.zensario.book.feedback;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;

import org.apache.commons.lang3.StringEscapeUtils;

public final class FeedbackComment {
  private String title;

  private long time;

  private String commentHtml;

  FeedbackComment(Chapter chapter, long time, String comment) {
    if (chapter != null) {
      this.title = chapter.getTitle();
    }
    this.time = time;
    // Escaped here so toHtml can append it raw; newlines become <br /> only after escaping, so
    // those tags survive.
    if (comment != null) {
      this.commentHtml = StringEscapeUtils.escapeHtml4(comment).replaceAll("\n", "<br />");
    }
  }

  public final String toHtml() {
    HtmlBuilder writer = new HtmlBuilder();
    writer.openTag("div");

    writer.openTag("p");
    // A null chapter leaves no title, so the span is skipped.
    if (this.title != null) {
      writer.openTag("span").appendEscaped(this.title).openTag("/span");
    }
    // datetime carries the Timestamp string, while the visible text comes from
    // AppUtils.formatDateTime.
    writer.openTag("time", "datetime", new Timestamp(this.time)).appendRaw(AppUtils.formatDateTime(this.time))
          .openTag("/time");
    writer.openTag("/p");

    writer.openTag("p").appendRaw(this.commentHtml).openTag("/p");

    writer.openTag("/div");
    return writer.toString();
  }

}
