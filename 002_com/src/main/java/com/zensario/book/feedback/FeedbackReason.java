/*
 * Reasons a reader can give, each a distinct power of two so that any set of them fits in one long
 * mask, as Feedback.setReasons builds it.
 */
package com.zensario.book.feedback;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.util.AppUtils;

import java.util.Locale;

public enum FeedbackReason {
  NOT_RELATED_TO_MY_ISSUE(1L),
  TOO_COMPLICATED_EXPLANATIONS(2L),
  SOLUTION_DIDNT_WORK(4L),
  TOO_MUCH_INFORMATION(8L),
  INCORRECT_INFORMATION(16L),
  UNCLEAR_INFORMATION(32L),
  INCOMPLETE_INFORMATION(64L);

  /**
   * Delegates the bit test to AppUtils.hasAllFlags with this reason's single bit; e.g. mask 20
   * holds 4 and 16.
   */
  public static boolean hasReason(final long reasons, final FeedbackReason reason) {
    return AppUtils.hasAllFlags(reasons, reason.type);
  }

  private final long type;

  private FeedbackReason(long type) {
    this.type = type;
  }

  public final long getValue() {
    return type;
  }

  public final String getLabel() {
    return I18n.getText("label." + toString().toLowerCase());
  }

  public final Object getLabel(Locale locale) {
    return I18n.resolve(locale, "label." + toString().toLowerCase());
  }

}
