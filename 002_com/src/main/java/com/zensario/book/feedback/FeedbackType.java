/*
 * Five ratings from least to most helpful; FeedbackTally counts the first two as not helpful and
 * the rest as helpful.
 */
package com.zensario.book.feedback;

import com.zensario.base.tool.i18n.I18n;

import java.util.Locale;

public enum FeedbackType {
  NOT_AT_ALL_HELPFUL,
  NOT_VERY_HELPFUL,
  SOMEWHAT_HELPFUL,
  VERY_HELPFUL,
  EXTREMELY_HELPFUL;

  public final String getLabel() {
    return I18n.getText("label." + toString().toLowerCase());
  }

  public final String getLabel(Locale locale) {
    return I18n.resolve(locale, "label." + toString().toLowerCase());
  }

}
