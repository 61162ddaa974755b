package com.zensario.base.tool.code;

/**
 * Lexes CSS one character at a time. '{', ';', ':' and '}' switch between the selector, name and
 * value states.
 */
final class CssLexer extends Lexer {

  CssLexer(Highlighter parent, Language lang) {
    super(parent, lang);
  }

  /**
   * Return null to end the current token, the same token to keep appending, or a new token to have
   * Highlighter record it.
   */
  @Override
  final Token nextToken(Token token, char c) {
    // A newline never absorbs characters, so what follows starts a new token.
    if (token instanceof NewlineToken) {
      token = null;
    }

    // add more characters to the block comment token
    if (token instanceof BlockCommentToken) {
      token.append(c);

      // stop at end of comment
      if (parent.endsAt("*/")) {
        return null;
      }

      // add more characters to the angle token
    } else if (token instanceof AngleToken) {
      token.append(c);

      // stop at '>' once two '<' have been read
      if (c == '>' && (((AngleToken) token).hasNumber())) {
        return null;
      }

      // beginning of angle token
    } else if (c == '<') {
      return new AngleToken(c);

      // continue the combinator token
    } else if (c != ' ' && (token instanceof CombinatorToken)) {

      // beginning of combinator
    } else if (((c == '&') || (c == '+')) && parent.inState(LexerState.CSS_SELECTOR)) {
      // A further '&' or '+' after a combinator also reaches the final append.
      if (token instanceof CombinatorToken) {

      } else {
        return new CombinatorToken(c);

        // comma separator in CSS selector
      }
    } else if ((c == ',') && parent.inState(LexerState.CSS_SELECTOR)) {
      return new PunctuationToken(c);

      // within tag selector and starts class or pseudo-class selector
    } else if (((token instanceof TagSelectorToken)) && (c == '.' || c == ':')) {
      return new TagSelectorToken(c);

      // start of property list
    } else if (c == '{' || c == ';') {
      parent.setState(LexerState.CSS_NAME);
      return new PunctuationToken(c);

      // start of a value
    } else if (c == ':') {
      parent.setState(LexerState.CSS_VALUE);
      return new PunctuationToken(c);

      // end of property lists
    } else if (c == '}') {
      parent.setState(LexerState.CSS_SELECTOR);
      return new PunctuationToken(c);

      // space in value or tag selector
    } else if (c == ' ') {

      // append to the current token unless there is none or it is a selector or combinator
      if (token != null
        && !(
        (token instanceof TagSelectorToken)
          || (token instanceof CombinatorToken)
      )) {
        token.append(c);
        return token;
      } else {
        // Selector and combinator tokens end at a space, so the space gets its own token.
        return new SpaceToken();
      }

      // end of line, end current token
    } else if (c == '\n') {
      return new NewlineToken();

      // start block comment
    } else if (parent.startsAt("/*")) {
      return new BlockCommentToken(c);

      // new token after whitespace or at the beginning
    } else if (token instanceof SpaceToken || token == null) {
      return createToken(c);

    }
    token.append(c);
    return token;
  }

  /**
   * Picks the token type from the current state. Returns null for any state outside the three CSS
   * ones.
   */
  private Token createToken(char c) {
    // CSS selector lexer
    if (parent.inState(LexerState.CSS_SELECTOR)) {
      return new TagSelectorToken(c);

      // CSS name lexer
    } else if (parent.inState(LexerState.CSS_NAME)) {
      return new CssNameToken(c);

      // CSS value lexer
    } else if (parent.inState(LexerState.CSS_VALUE)) {
      return new CssValueToken(c);

    }
    return null;
  }


}
