/*
 * Token that always renders as a single newline and holds no text.
 */
package com.zensario.base.tool.code;

final class NewlineToken extends Token {

  @Override
  final String render() {
    return "\n";
  }

}
