/*
 * Builds the HTML once in the constructor and keeps it for getHtml. Each caret toggles a sup
 * element and, when formatCode is set, each backtick toggles a code element; all other characters
 * are copied without escaping.
 */
package com.zensario.base.tool.text;

/**
 * Converter to HTML turning caret-delimited text into superscripts and,
 * optionally, backtick-delimited text into code.
 *
 */
public final class SuperscriptFormatter {

  private String html;

  public SuperscriptFormatter(final String text) {
    this(text, false);
  }

  public SuperscriptFormatter(final String text, final boolean formatCode) {
    if (text == null) {
      html = null;
      return;
    }
    final StringBuilder textBuilder = new StringBuilder();
    boolean sup = false;
    boolean code = false;
    for (int i = 0; i < text.length(); i++) {
      char chr;
      if ((chr = text.charAt(i)) == '^') {
        if (sup) {
          textBuilder.append("</sup>");
        } else {
          textBuilder.append("<sup>");
        }
        // "x^2^" gives "x<sup>2</sup>"; an odd number of carets leaves the last sup element
        // unclosed.
        sup = !sup;
      } else if (formatCode && chr == '`') {
        if (code) {
          textBuilder.append("</code>");
        } else {
          textBuilder.append("<code>");
        }
        code = !code;
      } else {
        textBuilder.append(chr);
      }
    }
    html = textBuilder.toString();
  }

  public final String getHtml() {
    return html;
  }

}
