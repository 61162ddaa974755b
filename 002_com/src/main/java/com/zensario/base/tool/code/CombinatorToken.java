/*
 * Plain token for CSS selector combinators that never renders as a keyword.
 */
package com.zensario.base.tool.code;

final class CombinatorToken extends Token {

  CombinatorToken(char c) {
    super(c);
  }

  private CombinatorToken(String s) {
    super(s);
  }

  @Override
  final boolean isKeyword(String word) {
    return false;
  }

}
