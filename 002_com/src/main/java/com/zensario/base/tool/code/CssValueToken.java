/*
 * CssNameToken variant whose default span class is "css_value" instead of "css_name".
 */
package com.zensario.base.tool.code;

final class CssValueToken extends CssNameToken {

  CssValueToken(char c) {
    super(c, "css_value");
  }

  CssValueToken(String styleName) {
    super(styleName);
  }

  CssValueToken(char c, String styleName) {
    super(c, styleName);
  }

}
