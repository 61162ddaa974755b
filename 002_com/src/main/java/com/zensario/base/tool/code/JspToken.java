/*
 * Holds a JSP script block and renders it by highlighting its text as directives or Java, then
 * wrapping the opening marker and the closing "%&gt;" in dynamic_script spans.
 */
package com.zensario.base.tool.code;

final class JspToken extends Token {

  private static final String DIRECTIVE_OPEN = "&lt;%@";
  private static final String EXPRESSION_OPEN = "&lt;%=";
  private static final String DECLARATION_OPEN = "&lt;%!";
  private static final String SCRIPTLET_OPEN = "&lt;%";

  private JspToken(char c) {
    super(c);
  }

  JspToken(String s) {
    super(s);
  }

  @Override
  final String render() {
    String plain = getText();
    String dynamic =
      new Highlighter().highlight(
        plain,
        (plain.startsWith(DIRECTIVE_OPEN)) ? Language.JSP_DIRECTIVES : Language.JAVA
      );
    // The plain scriptlet opener is a prefix of the other three, so it must be tried last; the
    // substring drops the trailing five characters, the length of "%&gt;".
    for (String key : new String[]{DIRECTIVE_OPEN, EXPRESSION_OPEN, DECLARATION_OPEN, SCRIPTLET_OPEN}) {
      if (dynamic.startsWith(key)) {
        return
          new StringBuilder()
            .append("<span class=\"dynamic_script\">")
            .append(key)
            .append("</span>")
            .append(dynamic.substring(key.length(), dynamic.length() - 5))
            .append("<span class=\"dynamic_script\">%&gt;</span>")
            .toString();
      }
    }
    return dynamic;
  }


}
