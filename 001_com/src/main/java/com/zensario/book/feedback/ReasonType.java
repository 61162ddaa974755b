/*
 * Reasons a reader can tick when an answer was not helpful. Each has its own single bit, so any
 * set of reasons fits in one long, as Feedback stores them.
 */
package com.zensario.book.feedback;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.util.AppUtils;

import java.util.Locale;

public enum ReasonType {

  NOT_RELATED_TO_MY_ISSUE(1L),
  TOO_COMPLICATED_EXPLANATIONS(2L),
  SOLUTION_DIDNT_WORK(4L),
  TOO_MUCH_INFORMATION(8L),
  INCORRECT_INFORMATION(0x10L),
  UNCLEAR_INFORMATION(0x20L),
  INCOMPLETE_INFORMATION(0x40L);

  public static boolean hasReason(long reasons, ReasonType reason) {
    // Passes this reason's single bit to AppUtils.hasAllFlags together with the stored bits.
    return AppUtils.hasAllFlags(reasons, reason.flag);
  }

  private final long flag;

  ReasonType(long flag) {
    this.flag = flag;
  }

  /**
   * Returns the bit itself, which Feedback.setReasons ORs together.
   */
  public final long getType() {
    return this.flag;
  }

  public final String getLabel() {
    return I18n.translateCurrent("label." + toString().toLowerCase());
  }

  public final Object getLabel(Locale locale) {
    return I18n.translate(locale, "label." + toString().toLowerCase());
  }
}
