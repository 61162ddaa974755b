package com.zensario.base.tool.code;

/**
 * Lexes HTML-escaped markup. Tags open on "&lt;" and close on "&gt;", moving through tag,
 * attribute-name and attribute-value states.
 */
final class XmlLexer extends Lexer {

  private char lastQuote = '\000';
  private ScriptTracker scriptTracker = null;

  XmlLexer(Highlighter parent, Language language) {
    super(parent, language);
  }

  @Override
  final Token nextToken(Token token, char c) {

    // beginning of JSP script
    if (language == Language.JSP && !(token instanceof JspToken) && parent.startsAt("&lt;%")) {
      parent.advance(4);
      return new JspToken("&lt;%");

      // inside embedded dynamic script
    } else if (token instanceof JspToken) {

      // end of embedded dynamic script
      if (parent.afterPercent('%') && parent.startsAt("&gt;")) {
        token.appendString("&gt;");
        parent.advance(3);

        // end of embedded dynamic attribute value
        if (parent.inState(LexerState.XML_ATTRIBUTE_VALUE)) {
          // An empty attribute_value token keeps styling the rest of the attribute value.
          return new CssValueToken("attribute_value");

          // end embedded dynamic script
        } else {
          return null;
        }
      }
      token.append(c);

      // stop comment token at end
    } else if (token instanceof CommentToken) {
      // Both checks hold on the '&' of "--&gt;". After advance(3), the loop moves past ';'.
      if (parent.endsAt("--&") && parent.startsAt("&gt;")) {
        token.appendString("&gt;");
        parent.advance(3);
        parent.setState(LexerState.DEFAULT);
        return null;
      }
      token.append(c);

      // stop angle token at '>' once two '<' have been read
    } else if (token instanceof AngleToken) {
      token.append(c);
      if (c == '>' && ((AngleToken) token).hasNumber()) {
        return null;
      }

      // beginning of angle token
    } else if (c == '<') {
      return new AngleToken(c);

      // end of tag or attribute
    } else if (parent.notInState(LexerState.DEFAULT) && parent.startsAt("&gt;")) {

      // separate end of tag
      if (token != null && !(token instanceof CssNameToken) && !(token instanceof CssValueToken)) {
        token.appendString("&gt;");
      } else {
        token = new Token("&gt;");

      }
      parent.advance(3);
      parent.setState(LexerState.DEFAULT);
      return token;

      // inside an opened XML tag
    } else if (parent.inState(LexerState.XML_TAG_OPENED)) {
      // The tag name and the space after it stay in one plain token. That space moves to the
      // attribute-name state.
      if (token == null) {
        token = new Token(c);
      } else {
        token.append(c);
      }
      if (c == ' ') {
        parent.setState(LexerState.XML_ATTRIBUTE_NAME);
      } else {
        if (c == '=') {
          parent.setState(LexerState.XML_ATTRIBUTE_VALUE);
          lastQuote = '\000';
        }
      }

      // XML attribute name
    } else if (parent.inState(LexerState.XML_ATTRIBUTE_NAME)) {

      // within attribute name
      if ((token instanceof CssNameToken)) {

        // space ends the attribute name
        if (c == ' ') {
          token = new Token(c);
          parent.setState(LexerState.XML_TAG_OPENED);

          // equals sign starts the attribute value
        } else if (c == '=') {
          token = new Token(c);
          parent.setState(LexerState.XML_ATTRIBUTE_VALUE);
          // Clears the quote so the next value records its own opening quote.
          lastQuote = '\000';

        } else {
          token.append(c);
        }

      } else if (c == ' ') {
        if (token == null) {
          token = new Token(c);
        } else {
          token.append(c);
        }
      } else {
        token = new CssNameToken(c, "attribute_name");

        // XML attribute value
      }
    } else if (parent.inState(LexerState.XML_ATTRIBUTE_VALUE)) {

      // within attribute value
      if (((token instanceof CssValueToken))) {

        // stop at end of quoted value
        if ((lastQuote != '\000' && lastQuote == c)

          // stop at space after attribute value
          || (lastQuote == '\000' && c == ' ')) {
          token.append(c);
          token = null;
          parent.setState(LexerState.XML_ATTRIBUTE_NAME);
        } else {
          token.append(c);

        }
      } else if (c == ' ') {
        if (token == null) {
          token = new Token(c);
        } else {
          token.append(c);
        }
      } else {
        // Only a quote as the first character marks the value as quoted.
        if (c == '\'' || c == '"') {
          lastQuote = c;
        }
        token = new CssValueToken(c, "attribute_value");

        // comment tag
      }
    } else if (parent.startsAt("&lt;!--")) {
      token = new CommentToken("&lt;!--");
      parent.advance(6);
      parent.setState(LexerState.DEFAULT);

      // XML tag
    } else if (parent.startsAt("&lt;")) {
      token = new Token("&lt;");
      // advance(3) plus the loop increment passes all 4 characters of "&lt;".
      parent.advance(3);
      parent.setState(LexerState.XML_TAG_OPENED);
      // The tracker shares the tag token and reads its text later, after the tag name has been
      // appended.
      this.scriptTracker = new ScriptTracker(token);

    } else {

      // get script language
      Language scriptLanguage = ((scriptTracker == null) ? null : scriptTracker.getLanguage());

      // embedded script token
      if (scriptLanguage != null && !(token instanceof EmbeddedToken)) {
        return new EmbeddedToken(c, scriptLanguage);
      } else {
        if (token == null) {
          token = new Token(c);
        } else {
          token.append(c);
        }
      }
    }
    return token;
  }

  private Language currentLanguage() {
    return (scriptTracker == null) ? null : scriptTracker.getLanguage();
  }

}
