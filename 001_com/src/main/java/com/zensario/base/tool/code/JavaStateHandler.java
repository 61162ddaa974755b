/*
 * Tokenizes Java-like source by checking rules in a fixed order. Strings, block comments, line
 * comments and tags run until their closers. A space starts or extends a whitespace token.
 * Characters the language treats as tokens stand alone. Any other run of characters builds a word,
 * which Token.toHtml may later style as a keyword or number.
 */
package com.zensario.base.tool.code;

final class JavaStateHandler extends StateHandler {

  JavaStateHandler(CodeHighlighter cch, Language language) {
    super(cch, language);
  }

  @Override
  final Token nextToken(Token currentToken, char ch) {
    if (currentToken instanceof NewlineToken) {
      currentToken = null;
    }
    if (currentToken instanceof StringToken) {
      // A matching quote ends the string only when the character before it is not a backslash. For
      // example, in "a\"b" the middle quote stays inside.
      currentToken.appendChar(ch);
      if (ch == ((StringToken) currentToken).getQuote()
          && cch.isNotEscaped('\\')) {
        return null;
      }
    } else if (currentToken instanceof BlockCommentToken) {
      currentToken.appendChar(ch);
      if (cch.matchesBehind("*/")) {
        return null;
      }
    } else if (currentToken instanceof CommentToken) {
      // A line comment ends at the newline, which becomes a token of its own.
      if (ch == '\n') {
        return new NewlineToken();
      } else {
        currentToken.appendChar(ch);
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
    } else if (language != null && language.isSupportDoubleQuoteString() && ch == '"') {
      return new StringToken(ch);
    } else if (language != null && language.isSupportSingleQuoteString() && ch == '\'') {
      return new StringToken(ch);
    } else if (ch == '\n') {
      return new NewlineToken();
    } else if (cch.matchesAhead("//")) {
      // Reached only outside strings and comments, so "//" inside a string never starts a comment.
      return new CommentToken(ch);
    } else if (cch.matchesAhead("/*")) {
      return new BlockCommentToken(ch);
    } else if (ch == ' ') {
      if (!(currentToken instanceof WhitespaceToken)) {
        return new WhitespaceToken();
      }
      currentToken.appendChar(ch);
    } else if (language != null && language.isToken(ch)) {
      return new CharToken(ch);
    } else if (currentToken == null || currentToken instanceof WhitespaceToken) {
      return new Token(ch);
    } else {
      currentToken.appendChar(ch);
    }
    return currentToken;
  }
}
