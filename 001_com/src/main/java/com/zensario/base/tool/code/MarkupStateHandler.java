/*
 * Tokenizes HTML, XML and JSP source in which markup is already escaped as "&lt;" and "&gt;". The
 * highlighter's mode tracks where the scan is inside a tag. An opening "&lt;" enters tag mode, a
 * space moves to attribute names, '=' moves to a value, and "&gt;" returns to default text. JSP
 * scriptlets and comments take text until their closers. Default text after a script, style or
 * "&lt;%" tag becomes one embedded token, highlighted in its own language. A marker several
 * characters long is consumed by advancing the shared position past all but its first character.
 */
package com.zensario.base.tool.code;

final class MarkupStateHandler extends StateHandler {

  /**
   * Holds the quote that opened the current attribute value. MIN_VALUE means the value is unquoted
   * and ends at a space.
   */
  private char quoteChar = Character.MIN_VALUE;

  /**
   * Holds a detector for the most recently opened tag token. Default text after that tag is
   * checked against it for an embedded language.
   */
  private EmbeddedLanguageDetector detector = null;

  MarkupStateHandler(CodeHighlighter cch, Language language) {
    super(cch, language);
  }

  /*@formatter:off*/
  @Override
  final Token nextToken(Token currentToken, char ch) {
    // A scriptlet opens at "&lt;%". advance(4) plus the loop step consumes all five characters.
    if (language == Language.JSP && !(currentToken instanceof JspScriptlet)
        && cch.matchesAhead("&lt;%")) {
      cch.advance(4);
      return new JspScriptlet("&lt;%");
    }
    if (currentToken instanceof JspScriptlet) {
      // The scriptlet closes on a '%' followed by "&gt;".
      if (cch.isPrecededByPercent('%')) {
        if (cch.matchesAhead("&gt;")) {
          currentToken.appendText("&gt;");
          // advance(3) plus the loop step consume all four characters of "&gt;".
          cch.advance(3);
          if (cch.isMode(Mode.XML_ATTRIBUTE_VALUE)) {
            // When the scriptlet was inside an attribute value, a new AttributeValueToken is
            // returned, so the characters after it are added to that value token.
            return new AttributeValueToken("r_h_attribute_value_span");
          }
          return null;
        }
      }
      currentToken.appendChar(ch);
    } else if (currentToken instanceof CommentToken) {
      // The comment closes when "--" comes before "&gt;". matchesBehind includes the current '&'.
      if (cch.matchesBehind("--&") && cch.matchesAhead("&gt;")) {
        currentToken.appendText("&gt;");
        // The '&' is already at pos, so advance(3) plus the loop step cover "&gt;".
        cch.advance(3);
        cch.setMode(Mode.DEFAULT);
        return null;
      }
      currentToken.appendChar(ch);
    } else if (currentToken instanceof TagToken) {
      currentToken.appendChar(ch);
      if (ch == '>') {
        if (((TagToken)currentToken).isClosed()) {
          return null;
        }
      }
    } else if (ch == '<') {
      return new TagToken(ch);
    } else if (cch.isNotMode(Mode.DEFAULT) && cch.matchesAhead("&gt;")) {
      // Outside default mode, "&gt;" closes the tag. After an attribute name or value span, it
      // starts a plain token so the bracket is not styled. Otherwise it is appended to the current
      // token.
      if (currentToken == null ||
          (currentToken instanceof ClassedToken ||
          currentToken instanceof AttributeValueToken)) {
        currentToken = new Token("&gt;");
      } else {
        currentToken.appendText("&gt;");
      }
      cch.advance(3);
      cch.setMode(Mode.DEFAULT);
      return currentToken;
    } else if (cch.isMode(Mode.XML_TAG_OPENED)) {
      // In tag mode, characters extend the tag token. A space moves to attribute names, and '='
      // expects a value and clears the remembered quote.
      if (currentToken == null) {
        currentToken = new Token(ch);
      } else {
        currentToken.appendChar(ch);
      }
      if (ch == ' ') {
        cch.setMode(Mode.XML_ATTRIBUTE_NAME);
      } else if (ch == '=') {
        cch.setMode(Mode.XML_ATTRIBUTE_VALUE);
        quoteChar = Character.MIN_VALUE;
      }
    } else if (cch.isMode(Mode.XML_ATTRIBUTE_NAME)) {
      // An attribute name is a ClassedToken. A space ends it with a plain token and returns to tag
      // mode. An '=' ends it the same way and expects a value.
      if (currentToken instanceof ClassedToken) {
        if (ch == ' ') {
          currentToken = new Token(ch);
          cch.setMode(Mode.XML_TAG_OPENED);
        } else if (ch == '=') {
          currentToken = new Token(ch);
          cch.setMode(Mode.XML_ATTRIBUTE_VALUE);
          quoteChar = Character.MIN_VALUE;
        } else {
          currentToken.appendChar(ch);
        }
      } else {
        if (ch == ' ') {
          if (currentToken == null) {
            currentToken = new Token(ch);
          } else {
            currentToken.appendChar(ch);
          }
        } else {
          currentToken = new ClassedToken(ch, "r_h_attribute_name_span");
        }
      }
    } else if (cch.isMode(Mode.XML_ATTRIBUTE_VALUE)) {
      if (currentToken instanceof AttributeValueToken) {
        // A quoted value ends at its matching quote, and an unquoted value ends at a space. In
        // both cases the ending character is kept in the token. For example, in href="a b" the
        // space stays inside and the second quote closes it.
        if ((quoteChar != Character.MIN_VALUE && quoteChar == ch)
            || (quoteChar == Character.MIN_VALUE && ch == ' ')) {
          currentToken.appendChar(ch);
          currentToken = null;
          cch.setMode(Mode.XML_ATTRIBUTE_NAME);
        } else {
          currentToken.appendChar(ch);
        }
      } else {
        if (ch == ' ') {
          if (currentToken == null) {
            currentToken = new Token(ch);
          } else {
            currentToken.appendChar(ch);
          }
        } else {
          // Only a quote is remembered for the closing check above, so any other first character
          // leaves the value unquoted.
          if (ch == '\'' || ch == '"') {
            quoteChar = ch;
          }
          currentToken = new AttributeValueToken(ch, "r_h_attribute_value_span");
        }
      }
    } else if (cch.matchesAhead("&lt;!--")) {
      // The comment opener is checked before plain "&lt;" because it starts with it. advance(6)
      // plus the loop step cover its seven characters.
      currentToken = new CommentToken("&lt;!--");
      cch.advance(6);
      cch.setMode(Mode.DEFAULT);
    } else if (cch.matchesAhead("&lt;")) {
      // advance(3) plus the loop step cover "&lt;". The new detector replaces any earlier one, so
      // detection follows the latest tag.
      currentToken = new Token("&lt;");
      cch.advance(3);
      cch.setMode(Mode.XML_TAG_OPENED);
      detector = new EmbeddedLanguageDetector(currentToken);
    } else {
      // Default text after a detected tag becomes one EmbeddedCodeToken. Later characters extend
      // it until another "&lt;" starts a tag.
      Language detectedLanguage = detector == null ? null : detector.detectLanguage();
      if (detectedLanguage != null && !(currentToken instanceof EmbeddedCodeToken)) {
        currentToken = new EmbeddedCodeToken(ch, detectedLanguage);
      } else if (currentToken == null) {
        currentToken = new Token(ch);
      } else {
        currentToken.appendChar(ch);
      }
    }
    return currentToken;
  }
  /*@formatter:on*/
}
