/*
 * Collects text that opens with '<' and counts every '<' appended, including the first, because
 * Token's constructor calls this override and angleCount has no initializer to reset it.
 */
package com.zensario.base.tool.code;

final class AngleToken extends Token {

  private int angleCount;

  AngleToken(char c) {
    super(c);
  }

  @Override
  final void append(char nextchar) {
    super.append(nextchar);
    if (nextchar == '<') {
      this.angleCount++;
    }
  }

  final boolean hasNumber() {
    return (this.angleCount == 2);
  }

  @Override
  final boolean isKeyword(String word) {
    return false;
  }

}
