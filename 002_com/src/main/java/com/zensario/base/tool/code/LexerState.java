/*
 * Modes that the Highlighter holds for the CSS and markup lexers.
 */
package com.zensario.base.tool.code;

enum LexerState {

    DEFAULT,
    CSS_SELECTOR,
    CSS_NAME,
    CSS_VALUE,
    XML_TAG_OPENED,
    XML_ATTRIBUTE_NAME,
    XML_ATTRIBUTE_VALUE
  ;

  private LexerState() {
  }

}
