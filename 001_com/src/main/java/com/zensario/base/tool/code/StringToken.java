/*
 * A quoted string token that remembers its opening quote. Its HTML is a string span, except for
 * JSON strings judged to be keys by scanning back through the linked earlier tokens.
 */
package com.zensario.base.tool.code;

final class StringToken extends Token {

  private char quote;

  StringToken(char q) {
    super(q);
    this.quote = q;
  }

  final char getQuote() {
    return quote;
  }

  /*@formatter:off*/
  @Override
  final String toHtml() {
    // For JSON, a string is a key when the nearest earlier separator is '{', or when it is ',' and
    // the enclosing bracket scanning back is '{'. E.g. {"a":1,"b":2} gives keys, ["x","y"] gives values.
    String html = null;
    Language language = getLanguage();
    if (language == Language.JSON) {
      // getNext leads to earlier tokens, so this loop finds the nearest preceding CharToken and
      // skips every other token on the way.
      Token next = this.getNext();
      CharToken firstChar = null;
      while (next != null) {
        if (next instanceof CharToken) {
          firstChar = (CharToken) next;
          break;
        }
        next = next.getNext();
      }
      if (firstChar != null) {
        char ch = firstChar.getValue();
        if (ch == '{') {
          html = wrapSpan("r_h_attribute_name_span");
        } else if (ch == ',') {
          next = this.getNext();
          boolean attrName = false;
          int depth = 0;
          while (next != null) {
            if (next instanceof CharToken) {
              ch = ((CharToken) next).getValue();
              // Scanning backwards, each closing bracket enters a nested structure and depth
              // counts the levels. Only an opener at depth zero decides. For example, in
              // {"a":[1,2],"b":3} the ',' before "b" passes ']' (depth 1) and '[' (depth 0), then
              // stops at '{', so "b" is a key.
              if (ch == '}' || ch == ']') {
                depth++;
              } else if (depth > 0 && (ch == '{' || ch == '[')) {
                depth--;
              } else if (ch == '{') {
                attrName = true;
                break;
              } else if (ch == '[') {
                break;
              }
            }
            next = next.getNext();
          }
          html = wrapSpan(attrName ? "r_h_attribute_name_span" : "r_h_string_span");
        }
      }
    }
    // This covers non-JSON strings and JSON strings with no earlier CharToken. It also covers JSON
    // strings whose nearest separator is neither '{' nor ','. All of these get the plain string
    // span.
    if (html == null) {
      html = wrapSpan("r_h_string_span");
    }
    return html;
  }
  /*@formatter:on*/

  private String wrapSpan(String className) {
    return String.format("<span class=\"%s\">%s</span>", className, super.toHtml());
  }

  @Override
  final boolean isKeyword(String src) {
    return false;
  }
}
