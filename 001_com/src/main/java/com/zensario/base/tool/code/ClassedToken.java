/*
 * Token whose HTML puts its text inside a span of a fixed CSS class. It never reports a keyword,
 * so the span replaces keyword or number styling. A single character with no class given gets the
 * name span.
 */
package com.zensario.base.tool.code;

class ClassedToken extends Token {

  private String className;

  ClassedToken(char c) {
    this(c, "r_h_css_name_span");
  }

  ClassedToken(String className) {
    super();
    this.className = className;
  }

  ClassedToken(char c, String className) {
    super(c);
    this.className = className;
  }

  @Override
  final String toHtml() {
    return new StringBuilder("<span class=\"")
        .append(className).append("\">")
        .append(super.toHtml())
        .append("</span>")
        .toString();
  }

  @Override
  final boolean isKeyword(String src) {
    return false;
  }
}
