/*
 * Holds text written in another language. It renders that text by running a fresh highlighter over
 * it, so the nested pass has its own state.
 */
package com.zensario.base.tool.code;

final class EmbeddedCodeToken extends Token {

  private Language embeddedLanguage;

  EmbeddedCodeToken(char c, Language language) {
    super(c);
    this.embeddedLanguage = language;
  }

  @Override
  final String toHtml() {
    CodeHighlighter cch = new CodeHighlighter();
    return cch.highlight(this.getText(), embeddedLanguage);
  }
}
