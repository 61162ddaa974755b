/*
 * Base token. Its text builds up lazily as characters arrive, the highlighter sets its language,
 * and it links to the token added before it. Its HTML is the text wrapped as a keyword or number
 * span when the language says so, and the bare text otherwise.
 */
package com.zensario.base.tool.code;

class Token {

  private StringBuilder text;

  private Language language;

  private Token next;

  Token() {
  }

  Token(char c) {
    appendChar(c);
  }

  Token(String s) {
    appendText(s);
  }

  final Language getLanguage() {
    return language;
  }

  final void setLanguage(Language language) {
    this.language = language;
  }

  void appendChar(char c) {
    if (text == null) {
      text = new StringBuilder();
    }
    text.append(c);
  }

  final void appendText(String s) {
    if (text == null) {
      text = new StringBuilder();
    }
    text.append(s);
  }

  final String getText() {
    return text.toString();
  }

  /*@formatter:off*/
  String toHtml() {
    String s = text.toString();
    String html;
    // The keyword check comes before the number check. Subclasses that override isKeyword to
    // return false never get the keyword span from here.
    if (isKeyword(s)) {
      html = new StringBuilder("<span class=\"r_h_keyword_span\">")
          .append(s)
          .append("</span>")
          .toString();
    } else if (language != null && language.isNumber(s)) {
      html = new StringBuilder("<span class=\"r_h_number_span\">")
          .append(s)
          .append("</span>")
          .toString();
    } else {
      html = s;
    }
    return html;
  }
  /*@formatter:on*/

  boolean isKeyword(String src) {
    if (language == null) {
      return false;
    } else {
      return language.isKeyword(src);
    }
  }

  final Token getNext() {
    return next;
  }

  final void setNext(Token next) {
    this.next = next;
  }
}
