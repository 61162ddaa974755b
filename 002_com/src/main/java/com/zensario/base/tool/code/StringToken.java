/*
 * Renders quoted text in a "string" span and remembers its opening quote, which hasNumber returns
 * so a lexer can stop at the matching closing quote.
 */
package com.zensario.base.tool.code;

final class StringToken extends Token {

  private char quote;

  StringToken(char c) {
    super(c);
    this.quote = c;
  }

  final char hasNumber() {
    return quote;
  }

  @Override
  final String render() {
    return
      new StringBuilder(64)
        .append("<span class=\"string\">")
        .append(super.render())
        .append("</span>")
        .toString();
  }

  @Override
  final boolean isKeyword(String word) {
    return false;
  }

}
