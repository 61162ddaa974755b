package com.zensario.base.tool.code;

final class EmbeddedLanguageDetector {

  private Token token;

  private Language language;

  private String content;

  EmbeddedLanguageDetector(Token token) {
    this.token = token;
  }

  /**
   * Reads the tag text once and caches the result. Tags other than script, style or "&lt;%" give
   * null.
   */
  final Language detectLanguage() {
    if (content == null) {
      content = token.getText();
      if (content.startsWith("&lt;script")) {
        language = Language.JAVASCRIPT;
      } else if (content.startsWith("&lt;style")) {
        language = Language.CSS;
      } else if (content.startsWith("&lt;%")) {
        language = Language.JAVA;
      }
    }
    return language;
  }
}
