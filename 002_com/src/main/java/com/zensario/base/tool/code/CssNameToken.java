/*
 * Renders its text inside a span whose class is "css_name" by default or one the caller gives. The
 * constructor that takes only a style name appends no text, so characters must be appended before
 * render.
 */
package com.zensario.base.tool.code;

class CssNameToken extends Token {

  private String cssClass;

  CssNameToken(char c) {
    this(c, "css_name");
  }

  // for subclasses
  CssNameToken(String styleName) {
    this.cssClass = styleName;
  }

  CssNameToken(char c, String styleName) {
    super(c);
    this.cssClass = styleName;
  }

  @Override
  final String render() {
    return
      new StringBuilder(64)
        .append("<span class=\"")
        .append(cssClass)
        .append("\">")
        .append(super.render())
        .append("</span>")
        .toString();
  }

  @Override
  final boolean isKeyword(String word) {
    return false;
  }

}
