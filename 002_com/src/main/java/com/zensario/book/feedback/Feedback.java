/*
 * Holds one feedback entry: a subject id, a FeedbackType rating, FeedbackReason choices packed
 * into a bit mask, and an optional comment. Setters parse strings, and FeedbackTally reads the
 * getters.
 */
package com.zensario.book.feedback;

import com.zensario.base.web.HtmlEscaper;
import com.zensario.model.VersionedModel;
import com.zensario.model.annotation.TypeProvider;

import org.apache.commons.lang3.StringUtils;

@TypeProvider(targetType = FeedBackBeforePersist.class)
public class Feedback extends VersionedModel {
  private static final long serialVersionUID = 7074391018654562372L;

  private String subject;

  private FeedbackType type;

  private long reasons;

  private String comment;

  public String getSubject() {
    return subject;
  }

  public final void setValue(String subject) {
    this.subject = subject;
  }

  public FeedbackType getType() {
    return type;
  }

  public final void setType(String type) {
    this.type = FeedbackType.valueOf(type);
  }

  /**
   * Null or empty input keeps the old mask; otherwise the OR of each reason's bit replaces it,
   * e.g. SOLUTION_DIDNT_WORK and INCORRECT_INFORMATION give 4 | 16 = 20. An unknown name throws
   * before the field is assigned.
   */
  public final void setReasons(String... reasons) {
    if (reasons == null || reasons.length == 0) {
      return;
    }
    long reasonFlags = 0;
    for (String reason : reasons) {
      reasonFlags |= FeedbackReason.valueOf(reason).getValue();
    }
    this.reasons = reasonFlags;
  }

  public final boolean hasReason(final FeedbackReason reason) {
    return FeedbackReason.hasReason(reasons, reason);
  }

  /**
   * True when a comment is stored; setComment never stores blank text.
   */
  public final boolean applyCreateHook() {
    return comment != null;
  }

  public String getComment() {
    return comment;
  }

  public String getCommentHtml() {
    return new HtmlEscaper().escape(comment).replace("\n", "<br />");
  }

  public final void setComment(String comment) {
    if (StringUtils.isNotBlank(comment)) {
      this.comment = comment;
    }
  }
}
