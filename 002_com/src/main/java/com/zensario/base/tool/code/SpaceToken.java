/*
 * Whitespace token that starts with one space and is never styled as a keyword.
 */
package com.zensario.base.tool.code;

final class SpaceToken extends Token {

  SpaceToken() {
    super(' ');
  }

  @Override
  final boolean isKeyword(String s) {
    return false;
  }

}
