/*
 * Drives lexing. highlight picks a lexer from the language, feeds it the text one character at a
 * time, collects each new token it returns, and finally concatenates every token's render output.
 * Lexers read and change the shared position and state through the package methods below. This
 * lets a lexer look ahead with startsAt, look back with endsAt and skip characters with advance.
 * Because position and tokens are instance fields, calls on one instance must not overlap.
 */
package com.zensario.base.tool.code;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns text into HTML spans. Tokens are reset on each call, and nested highlighting in
 * JspToken and EmbeddedToken uses a new instance each time.
 */
public final class Highlighter {

  private List<Token> tokens = new ArrayList<>();
  private String source;
  private int position;
  private LexerState state;

  public Highlighter() {
    super();
  }

  final boolean inState(LexerState want) {
    return (state == want);
  }

  final boolean notInState(LexerState want) {
    return (state != want);
  }

  final void setState(LexerState newstate) {
    state = newstate;
  }

  /**
   * Skips a multi-character entity. For example, advance(3) on the '&' of "&gt;" leaves position
   * on ';', and the loop increment steps past it.
   */
  final void advance(int length) {
    position += length;
  }

  final boolean startsAt(String prefix) {
    int length = prefix.length();
    if (((position + (length - 1)) < source.length())) {
      for (int index = 0; index < length; index++) {
        if (prefix.charAt(index) != source.charAt(position + index)) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  final boolean endsAt(String suffix) {
    int length = suffix.length();
    if ((position - (length - 1)) >= 0) {
      for (int i = 0; i < length; i++) {
        if (suffix.charAt(i) != source.charAt(position + i - length + 1)) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  final boolean afterPercent(char c) {
    // Needs a position of at least 1, since it reads the character before the current one.
    if (source.charAt(position - 1) == '%') {
      return true;
    }
    return false;
  }

  final boolean notAfterBackslash(char c) {
    if (source.charAt(position - 1) != '\\') {
      return true;
    }
    return false;
  }

  public final String highlight(String text, Language language) {
    if (StringUtils.isBlank(text)) {
      return text;
    }
    source = text;
    tokens = new ArrayList<>();

    Lexer lexer = null;
    Token token = null;

    if (language == Language.CSS) {
      state = LexerState.CSS_SELECTOR;
      lexer = new CssLexer(this, language);
    } else if (language == Language.XML || language == Language.HTML || language == Language.JSP) {
      state = LexerState.DEFAULT;
      lexer = new XmlLexer(this, language);
    } else {
      lexer = new JavaLexer(this, language);
    }

    for (position = 0; position < text.length(); position++) {
      Token tried = lexer.nextToken(token, text.charAt(position));
      // A lexer returns the same token to keep extending it in place; it is already in the list,
      // so it is not added again, and null ends it.
      if (tried != token) {
        token = tried;
        if (token != null) {
          token.setLanguage(language);
          tokens.add(token);
          // Punctuation never grows, so the next character starts with no current token.
          if (token instanceof PunctuationToken) {
            token = null;
          }
        }
      }
    }
    return renderTokens();
  }

  private Lexer createLexer(Language language) {
    if (language == Language.CSS) {
      state = LexerState.CSS_SELECTOR;
      return new CssLexer(this, language);
    } else if (language == Language.XML || language == Language.HTML || language == Language.JSP) {
      state = LexerState.DEFAULT;
      return new XmlLexer(this, language);
    } else {
      return new JavaLexer(this, language);
    }
  }

  private String renderTokens() {
    StringBuilder buffer = new StringBuilder();
    for (Token token : tokens) {
      buffer.append(token.render());
    }
    return buffer.toString();
  }

}
