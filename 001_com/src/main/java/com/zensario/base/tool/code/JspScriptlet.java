package com.zensario.base.tool.code;

final class JspScriptlet extends Token {

  JspScriptlet(String text) {
    super(text);
  }

  @Override
  final String toHtml() {
    // The text is already HTML-escaped, hence "&lt;%" rather than "<%".
    String markup = this.getText();
    CodeHighlighter cch = new CodeHighlighter();
    String highlighted = cch.highlight(markup, markup.startsWith("&lt;%@") ? Language.JSP_DIRECTIVES : Language.JAVA);
    // Longer prefixes come first so "&lt;%" only matches plain scriptlets. The last 5 characters
    // are the "%&gt;" closer, which is restyled.
    String[] prefixes = new String[] {"&lt;%@", "&lt;%=", "&lt;%!", "&lt;%"};
    for (String prefix: prefixes) {
      if (highlighted.startsWith(prefix)) {
        String result = new StringBuilder("<span class=\"r_h_dynamic_script_span\">")
            .append(prefix).append("</span>")
            .append(highlighted.substring(prefix.length(), highlighted.length() - 5))
            .append("<span class=\"r_h_dynamic_script_span\">%&gt;</span>")
            .toString();
        return result;
      }
    }
    return highlighted;
  }
}
