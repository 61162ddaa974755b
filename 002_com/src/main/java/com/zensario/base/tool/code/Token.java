/*
 * Base token that gathers characters into a lazily created builder and renders them, wrapping
 * keywords and numbers of its language in styled spans and leaving other text as is.
 */
package com.zensario.base.tool.code;

class Token {

  /**
   * Null until the first append, so getText and the base render need at least one character.
   */
  private StringBuilder text;
  private Language language;

  Token() {
    super();
  }

  Token(char c) {
    append(c);
  }

  Token(String s) {
    appendString(s);
  }

  final void setLanguage(Language l) {
    this.language = l;
  }

  void append(char nextchar) {
    if (text == null) {
      text = new StringBuilder();
    }
    this.text.append(nextchar);
  }

  final void appendString(String s) {
    if (text == null) {
      text = new StringBuilder();
    }
    this.text.append(s);
  }

  final String getText() {
    return this.text.toString();
  }

  String render() {
    String content = this.text.toString();
    // Keyword is tested before number, and both need setLanguage, which Highlighter calls when it
    // first adds the token.
    if (isKeyword(content)) {
      return
        new StringBuilder(64)
          .append("<span class=\"keyword\">")
          .append(content)
          .append("</span>")
          .toString();
    }
    if (isNumber(content)) {
      return
        new StringBuilder(64)
          .append("<span class=\"number\">")
          .append(content)
          .append("</span>")
          .toString();
    }
    return content;
  }

  boolean isKeyword(String word) {
    return (language != null && language.isKeyword(word));
  }

  private boolean hasNumber() {
    return isNumber(this.text.toString());
  }

  private boolean isNumber(String word) {
    return language != null && Language.isNumber(word);
  }

}
