/*
 * Renders the reader-side feedback widget for one subject id: a heading, a result message, a table
 * with one cell per FeedbackType, and a form with one checkbox per ReasonType, a comment textarea
 * and a submit button. Message keys are built as "label." plus the lowercased enum name. The HTML
 * is rebuilt on each getText call.
 */
package com.zensario.book.feedback;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;

import org.apache.commons.lang3.StringUtils;

public class FeedbackPanel extends WebComponent {

  private String subjectId;

  public FeedbackPanel(String subjectId) {
    this.subjectId = subjectId;
  }

  @Override
  public String getText() {
    // A blank or null subject id throws rather than emitting a panel without data-subject-id.
    if (StringUtils.isBlank(subjectId)) {
      throw new NullPointerException("subject_id_cannot_be_null");
    }
    HtmlBuilder writer = new HtmlBuilder();
    writer.openTag("div", "id", "rabbitz_feedback_panel", "data-subject-id", subjectId);
    writer.openTag("h1").appendMessage("label.how_helpful_is_this_article")
          .openTag("span").openTag("/span").openTag("/h1");
    writer.openTag("div", "class", "rabbitz_feedback_result")
          .appendMessage("label.feedback_recored").openTag("/div");
    writer.openTag("div", "class", "rabbitz_helpful_panel");

    writer.startTag("table tr");
    // Cells appear in declaration order; for VERY_HELPFUL the data-value is "VERY_HELPFUL" and the
    // message key is "label.very_helpful".
    for (FeedbackType type : FeedbackType.values()) {
      writer.openTag("td", "data-value", type.toString())
            .appendMessage("label." + type.toString().toLowerCase());
    }
    writer.startTag("/tr /table");

    writer.openTag("div", "class", "rabbitz_cursor").openTag("/div");

    writer.openTag("/div");

    writer.openTag("form");
    writer.openTag("div", "class", "rabbitz_close").openTag("/div");
    writer.openTag("h2").appendMessage("label.please_tell_us_why_you_didnt_find_this_answer_helpful")
          .openTag("/h2");

    writer.openTag("ul");
    for (ReasonType reason : ReasonType.values()) {
      // Every checkbox shares the name rabbitz_feedback_reason, so several checked boxes submit
      // several values under one name.
      writer.openTag("li").openTag("label").openTag("input", "name", "rabbitz_feedback_reason",
                                                    "value", reason.toString(), "type", "checkbox")
            .appendMessage("label." + reason.toString().toLowerCase())
            .openTag("/label");
    }
    writer.openTag("/ul");

    writer.openTag("h2").appendMessage("label.do_you_have_any_other_feedback_about_this_article")
          .openTag("/h2");
    writer.openTag("div").openTag("textarea","name", "comment").openTag("/textarea")
          .openTag("/div");
    writer.openTag("div", "class", "rabbitz_buttons").openTag("button")
          .appendMessage("label.submit").openTag("/button").openTag("/div");

    writer.openTag("/form");

    writer.openTag("/div");
    return writer.toString();
  }

}
