/*
 * Base for the per-language tokenizers. nextToken returns the current token to extend it, a new
 * token to start one, or null to end it.
 */
package com.zensario.base.tool.code;

abstract class StateHandler {

  CodeHighlighter cch;

  Language language;

  StateHandler(CodeHighlighter cch, Language language) {
    this.cch = cch;
    this.language = language;
  }

  abstract Token nextToken(Token token, char ch);
}
