/*
 * Renders comment text inside a "comment" span; keyword styling is off, but the base number check
 * still applies to the text.
 */
package com.zensario.base.tool.code;

class CommentToken extends Token {

  CommentToken(char c) {
    super(c);
  }

  CommentToken(String s) {
    super(s);
  }

  @Override
  final String render() {
    return
      new StringBuilder(64)
        .append("<span class=\"comment\">")
        .append(super.render())
        .append("</span>")
        .toString();
  }

  @Override
  final boolean isKeyword(String word) {
    return false;
  }

}
