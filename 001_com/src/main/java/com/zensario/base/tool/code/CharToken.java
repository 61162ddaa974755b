/*
 * Wraps one separator character as a token whose HTML is that character alone, with no styling.
 */
package com.zensario.base.tool.code;

final class CharToken extends Token {

  private char value;

  CharToken(char c) {
    super();
    this.value = c;
  }

  final char getValue() {
    return value;
  }

  @Override
  final String toHtml() {
    return String.valueOf(value);
  }
}
