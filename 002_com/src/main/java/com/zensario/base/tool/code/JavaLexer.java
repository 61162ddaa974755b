package com.zensario.base.tool.code;

/**
 * Lexes Java-like source. Strings, comments and angle runs absorb characters until their own end
 * condition.
 */
final class JavaLexer extends Lexer {

  JavaLexer(Highlighter parent, Language lang) {
    super(parent, lang);
  }

    @Override
  final Token nextToken(Token token, char c) {
    if (token instanceof NewlineToken) {
      token = null;
    }

    // add more characters to the string token
    if (token instanceof StringToken) {
      token.append(c);

      // stop at end of string that is not preceded by a backslash
      if (c == ((StringToken) token).hasNumber() && parent.notAfterBackslash('\\')) {
        return null;
      }

      // add more characters to the block comment token
    } else if (token instanceof BlockCommentToken) {
      token.append(c);

      // stop at end of comment
      if (parent.endsAt("*/")) {
        return null;
      }

      // add more characters to the comment token
    } else if (token instanceof CommentToken) {

      // stop at end of line
      if (c == '\n') {
        // The newline is not appended to the comment. It becomes its own token, which ends the
        // line comment.
        return new NewlineToken();

      }
      token.append(c);

      // add more characters to the angle token
    } else if (token instanceof AngleToken) {
      token.append(c);

      // stop at '>' once two '<' have been read
      if (c == '>' && (((AngleToken) token).hasNumber())) {
        return null;
      }

      // start of angle token
    } else if (c == '<') {
      return new AngleToken(c);

      // start of string token
    } else if (language != null
      && language.supportsDoubleQuotes()
      && c == '"') {
      return new StringToken(c);

    } else if (language != null
      && language.supportsSingleQuotes()
      && c == '\'') {
      return new StringToken(c);

      // end of line, end current token
    } else if (c == '\n') {
      return new NewlineToken();

      // start comment
    } else if (parent.startsAt("//")) {
      return new CommentToken(c);

      // start block comment
    } else if (parent.startsAt("/*")) {
      return new BlockCommentToken(c);

      // tokenize spaces
    } else if (c == ' ') {
      // A run of spaces stays in one SpaceToken, because this branch falls through to the append.
      if (!(token instanceof SpaceToken)) {
        return new SpaceToken();
      }

      // punctuation token
    } else if (c == '('
      || c == ')'
      || c == '['
      || c == ']'
      || c == '{'
      || c == '}'
      || c == '.'
      || c == '='
      || c == ';'
      || c == ','
      || c == '?') {
      // Punctuation is always a fresh one-character token. Highlighter drops it as the current
      // token right away.
      return new PunctuationToken(c);

      // token for every other character
    } else if (token == null || token instanceof SpaceToken) {
      return new Token(c);

    }
    token.append(c);
    return token;
  }

}
