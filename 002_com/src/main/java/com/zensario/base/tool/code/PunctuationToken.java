/*
 * Holds one symbol in its own field and renders it unstyled.
 */
package com.zensario.base.tool.code;

final class PunctuationToken extends Token {

  private char symbol;

  PunctuationToken(char c) {
    this.symbol = c;
  }

  @Override
  final String render() {
    return Character.toString(symbol);
  }

}
