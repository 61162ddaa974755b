/*
 * Renders a CSS selector part in a span: text starting with '.', '#' or ':' gets class "selector",
 * so ".nav" is a selector while "div" gets "tag_selector".
 */
package com.zensario.base.tool.code;

final class TagSelectorToken extends Token {

  TagSelectorToken(char c) {
    super(c);
  }

  @Override
  final String render() {
    String text = super.render();
    String cssClass;
    if (text.startsWith(".") || text.startsWith("#") || text.startsWith(":")) {
      cssClass = "selector";
    } else {
      cssClass = "tag_selector";
    }
    return
      new StringBuilder(64)
        .append("<span class=\"")
        .append(cssClass)
        .append("\">")
        .append(text)
        .append("</span>")
        .toString();
  }

  @Override
  final boolean isKeyword(String word) {
    return false;
  }

}
