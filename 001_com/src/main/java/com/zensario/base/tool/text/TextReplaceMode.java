/*
 * Recognizes a wrapper such as uppercase(name) around a placeholder name, strips it down to the
 * bare name, and applies the matching case change to a value. Any other text is NORMAL and passes
 * through unchanged.
 */
package com.zensario.base.tool.text;

import org.apache.commons.lang3.StringUtils;

/**
 * Modes for text replacement in placeholder strings.
 *
 */
public enum TextReplaceMode {

  NORMAL,
  CAPITALIZE,
  UPPER_CASE,
  LOWER_CASE;

  public static TextReplaceMode getMode(String escapedName) {
    // The closing parenthesis and a known prefix are both needed, so "uppercase(name" stays
    // NORMAL.
    if (!escapedName.endsWith(")")) {
      return NORMAL;
    }
    if (escapedName.startsWith("capitalize(")) {
      return CAPITALIZE;
    }
    if (escapedName.startsWith("uppercase(")) {
      return UPPER_CASE;
    }
    if (escapedName.startsWith("lowercase(")) {
      return LOWER_CASE;
    }
    return NORMAL;
  }

  public final String getName(String escapedName) {
    if (this == CAPITALIZE) {
      // 11 is the length of "capitalize(" and 10 is the length of "uppercase(" and "lowercase(",
      // so "uppercase(title)" gives "title".
      return escapedName.substring(11, escapedName.length() - 1);
    }
    if (this == UPPER_CASE) {
      return escapedName.substring(10, escapedName.length() - 1);
    }
    if (this == LOWER_CASE) {
      return escapedName.substring(10, escapedName.length() - 1);
    }
    return escapedName;
  }

  public final String getValue(final Placeholder placeholder) {
    if (placeholder == null) {
      return null;
    }
    return getValue(placeholder.getKey());
  }

  public final String getValue(final String value) {
    if (value == null) {
      return null;
    }
    if (this == CAPITALIZE) {
      return StringUtils.capitalize(value);
    }
    if (this == UPPER_CASE) {
      // toUpperCase and toLowerCase use the default locale.
      return value.toUpperCase();
    }
    if (this == LOWER_CASE) {
      return value.toLowerCase();
    }
    return value;
  }

}
