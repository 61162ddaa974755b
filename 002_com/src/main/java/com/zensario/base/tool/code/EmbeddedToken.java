/*
 * Renders its collected text by running a fresh Highlighter in the embedded language.
 */
package com.zensario.base.tool.code;

final class EmbeddedToken extends Token {

  private Language language;

  EmbeddedToken(char c, Language language) {
    super(c);
    this.language = language;
  }

  @Override
  final String render() {
    return new Highlighter().highlight(getText(), language);
  }

}
