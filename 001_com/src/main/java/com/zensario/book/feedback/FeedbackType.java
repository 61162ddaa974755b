/*
 * Six kinds of feedback: one change request and five ratings from least to most helpful. Labels
 * come from the i18n key "label." plus the lowercased constant name.
 */
package com.zensario.book.feedback;

import com.zensario.base.tool.i18n.I18n;

import java.util.Locale;

public enum FeedbackType {

  CHANGE_REQUEST,
  NOT_AT_ALL_HELPFUL,
  NOT_VERY_HELPFUL,
  SOMEWHAT_HELPFUL,
  VERY_HELPFUL,
  EXTREMELY_HELPFUL;

  /** Ratings only, without CHANGE_REQUEST. */
  public static FeedbackType[] getValues() {
    // A new array on each call, ordered from least to most helpful.
    return new FeedbackType[]{NOT_AT_ALL_HELPFUL, NOT_VERY_HELPFUL, SOMEWHAT_HELPFUL,
        VERY_HELPFUL, EXTREMELY_HELPFUL};
  }

  public final String getLabel() {
    return I18n.translateCurrent("label." + toString().toLowerCase());
  }

  public final String getLabel(Locale locale) {
    return I18n.translate(locale, "label." + toString().toLowerCase());
  }

}
