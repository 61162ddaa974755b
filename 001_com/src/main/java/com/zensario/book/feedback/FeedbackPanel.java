/*
 * Builds the reader-facing feedback form for one subject as an HTML string. It has a heading, a
 * row of rating cells, reason checkboxes, a comment textarea and a submit button. Rating cells
 * carry FeedbackType constant names in data-value, and the checkboxes carry ReasonType names as
 * values. These are the exact strings that Feedback.setTypeByName and setReasons parse with
 * valueOf. Every visible text is a localized label key.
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
    // A null or blank subject id is rejected before any markup is built.
    if (StringUtils.isBlank(subjectId)) {
      throw new NullPointerException("subject_id_cannot_be_null");
    }
    HtmlBuilder builder = new HtmlBuilder();
    builder.openTag(new Object[]{"div", "id", "rabbitz_feedback_panel", "data-subject-id",
        this.subjectId});
    builder.openTag("h1").localizedText("label.how_helpful_is_this_article")
        .openTag("span").openTag("/span").openTag("/h1");
    builder.openTag("div", "class", "rabbitz_feedback_result").localizedText
        ("label.feedback_recored").openTag("/div");
    builder.openTag("div", "class", "rabbitz_helpful_panel");
    builder.openNestedTag("table tr");
    // getValues leaves out CHANGE_REQUEST, so there are five cells ordered from NOT_AT_ALL_HELPFUL
    // to EXTREMELY_HELPFUL.
    for (final FeedbackType t : FeedbackType.getValues()) {
      // The label key is the lowercased constant name, for example label.very_helpful, the same
      // key FeedbackType.getLabel uses.
      builder.openTag("td", "data-value", t.toString()).localizedText("label."
          + t.toString().toLowerCase());
    }
    builder.openNestedTag("/tr /table");
    builder.openTag("div", "class", "rabbitz_cursor").openTag("/div");
    builder.openTag("/div");
    builder.openTag("form");
    builder.openTag("div", "class", "rabbitz_close").openTag("/div");
    builder.openTag("h2", "class", "rabbitz_feedback_reason_element")
        .localizedText("label.please_tell_us_why_you_didnt_find_this_answer_helpful")
        .openTag("/h2");
    builder.openTag("ul", "class", "rabbitz_feedback_reason_element");
    // All checkboxes share one name, so ticking several submits that name once per chosen reason.
    for (final ReasonType r : ReasonType.values()) {
      builder.openTag("li").openTag("label").openTag("input", "name",
          "rabbitz_feedback_reason", "value", r.toString(), "type", "checkbox")
          .localizedText("label." + r.toString().toLowerCase()).openTag("/label");
    }
    builder.openTag("/ul");
    builder.openTag("h2").localizedText("label.do_you_have_any_other_feedback_about_this_article")
        .openTag("/h2");
    builder.openTag("div").openTag("textarea", "name", "comment").openTag("/textarea")
        .openTag("/div");
    builder.openTag("div", "class", "rabbitz_buttons").openTag("button")
        .localizedText("label.submit")
        .openTag("/button").openTag("/div");
    builder.openTag("/form");
    builder.openTag("/div");
    return builder.toString();
  }
}
