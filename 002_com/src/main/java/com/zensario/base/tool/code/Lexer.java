/*
 * Base for per-language lexers, which share the Highlighter's position and state through parent.
 */
package com.zensario.base.tool.code;

abstract class Lexer {

  Highlighter parent;
  Language language;

  Lexer(Highlighter parent, Language language) {
    this.parent = parent;
    this.language = language;
  }

  abstract Token nextToken(Token token, char c);

}
