/*
 * Splits CSS into tokens, using the highlighter's mode to tell selectors, property names and
 * values apart. A '{' or ';' switches to names, a ':' switches to values, and a '}' switches back
 * to selectors. Comments and tags take every character until their closer. A space extends the
 * preceding name or value token. An '&' or '+' in a selector starts a combinator token or extends
 * the current one.
 */
package com.zensario.base.tool.code;

final class CssStateHandler extends StateHandler {

  CssStateHandler(CodeHighlighter cch, Language language) {
    super(cch, language);
  }

  @Override
  final Token nextToken(Token currentToken, char ch) {
    // A newline token never takes the next character. Treating it as absent lets that character
    // start a new token.
    if (currentToken instanceof NewlineToken) {
      currentToken = null;
    }
    if (currentToken instanceof BlockCommentToken) {
      currentToken.appendChar(ch);
      if (cch.matchesBehind("*/")) {
        return null;
      }
    } else if (currentToken instanceof TagToken) {
      currentToken.appendChar(ch);
      if (ch == '>') {
        if (((TagToken) currentToken).isClosed()) {
          return null;
        }
      }
    } else if (ch == '<') {
      return new TagToken(ch);
    } else if (ch == ' ' || !(currentToken instanceof CssCombinatorToken)) {
      if ((ch == '&' || ch == '+') && cch.isMode(Mode.CSS_SELECTOR)) {
        if (currentToken instanceof CssCombinatorToken) {
          currentToken.appendChar(ch);
        } else {
          return new CssCombinatorToken(ch);
        }
      } else {
        if (ch == ',' && cch.isMode(Mode.CSS_SELECTOR)) {
          return new CharToken(ch);
        } else if (currentToken instanceof CssSelectorToken
            && (ch == '.' || ch == ':')) {
          // While selector text is current, a '.' or ':' starts a new selector token, so "a:hover"
          // splits into "a" and ":hover" and the mode does not change to values.
          return new CssSelectorToken(ch);
        } else if (ch == '{' || ch == ';') {
          cch.setMode(Mode.CSS_NAME);
          return new CharToken(ch);
        } else if (ch == ':') {
          cch.setMode(Mode.CSS_VALUE);
          return new CharToken(ch);
        } else if (ch == '}') {
          cch.setMode(Mode.CSS_SELECTOR);
          return new CharToken(ch);
        } else if (ch == ' ') {
          if (currentToken != null &&
              !(currentToken instanceof CssSelectorToken) &&
              !(currentToken instanceof CssCombinatorToken)) {
            currentToken.appendChar(ch);
          } else {
            return new WhitespaceToken();
          }
        } else if (ch == '\n') {
          return new NewlineToken();
        } else if (cch.matchesAhead("/*")) {
          return new BlockCommentToken(ch);
        } else if (currentToken instanceof WhitespaceToken || currentToken == null) {
          // Starts a token whose type depends on the mode. In any mode other than selector, name
          // or value, it returns null and the character gets no token.
          char ch1 = ch;
          CssStateHandler handler = this;
          return handler.cch.isMode(Mode.CSS_SELECTOR) ?
              new CssSelectorToken(ch1) :
              handler.cch.isMode(Mode.CSS_NAME) ?
                  new ClassedToken(ch1) :
                  handler.cch.isMode(Mode.CSS_VALUE) ?
                      new AttributeValueToken(ch1) :
                      null;
        } else {
          currentToken.appendChar(ch);
        }
      }
    } else {
      // Reached only inside a combinator with a character other than a space or '<'. The character
      // joins the combinator.
      currentToken.appendChar(ch);
    }
    return currentToken;
  }
}
