/*
 * Decides once, from a tag token's text, which language follows it: "&lt;script" gives JAVASCRIPT,
 * "&lt;style" gives CSS, "&lt;%" gives JAVA, and anything else gives null. The text is read on the
 * first getLanguage call and then cached.
 */
package com.zensario.base.tool.code;

final class ScriptTracker {

  private Token token;
  private Language language;
  private String content;

  ScriptTracker(Token token) {
    this.token = token;
  }

  final Language getLanguage() {
    if (content == null) {
      content = token.getText();
      if (content.startsWith("&lt;script")) {
        language = Language.JAVASCRIPT;
      } else {
        if (content.startsWith("&lt;style")) {
          language = Language.CSS;
        } else {
          if (content.startsWith("&lt;%")) {
            language = Language.JAVA;
          }
        }
      }
    }
    return language;
  }

}
