/*
 * Drives highlighting by walking the source one character at a time. For each character it asks a
 * language-specific state handler which token that character belongs to. Handlers share this
 * instance's source, position and mode, and read or move them through the package methods here. A
 * new token returned by a handler is recorded, linked back to the token added before it, and
 * becomes current. A CharToken is recorded but never becomes current. At the end, the HTML of
 * every recorded token is joined in order.
 */
package com.zensario.base.tool.code;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns HTML-escaped source into span-classed HTML. State lives per instance and tokens are reset
 * on each call, so nested highlighting uses a fresh instance.
 */
public final class CodeHighlighter {

  private String source;

  private Mode mode;

  private int pos;

  private List<Token> tokens = new ArrayList<>();

  final boolean isMode(Mode mode) {
    if (this.mode == mode) {
      return true;
    }
    return false;
  }

  final boolean isNotMode(Mode mode) {
    if (this.mode != mode) {
      return true;
    }
    return false;
  }

  final void setMode(Mode mode) {
    this.mode = mode;
  }

  final void advance(int count) {
    pos += count;
  }

  /**
   * Compares chars with the source starting at pos. It is false when the source ends before the
   * last char. For example, "abc" at pos 8 of a 10-character source would need index 10, so the
   * result is false.
   */
  final boolean matchesAhead(String chars) {
    int len = chars.length();
    if (pos + (len - 1) < source.length()) {
      for (int x = 0; x < len; x++) {
        char ch1 = chars.charAt(x);
        char ch2 = source.charAt(pos + x);
        if (ch1 != ch2) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  final boolean matchesBehind(String chars) {
    int len = chars.length();
    if (pos - (len - 1) >= 0) {
      for (int i = 0; i < len; i++) {
        char ch1 = chars.charAt(i);
        char ch2 = source.charAt(pos - len + 1 + i);
        if (ch1 != ch2) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Reads only the character before pos and ignores its argument, so pos must be at least 1.
   */
  final boolean isPrecededByPercent(char c) {
    if (source.charAt(pos - 1) == '%') {
      return true;
    }
    return false;
  }

  final boolean isNotEscaped(char c) {
    if (source.charAt(pos - 1) != '\\') {
      return true;
    }
    return false;
  }

  public final String highlight(String source, Language language) {
    // Blank input, including null, is returned as it is, and no state is set.
    if (StringUtils.isBlank(source)) {
      return source;
    }
    this.source = source;
    tokens = new ArrayList<>();
    Token currentToken = null;
    StateHandler stateHandler = null;
    if (language == Language.CSS) {
      mode = Mode.CSS_SELECTOR;
      stateHandler = new CssStateHandler(this, language);
    } else if (language == Language.XML || language == Language.HTML || language == Language.JSP) {
      mode = Mode.DEFAULT;
      stateHandler = new MarkupStateHandler(this, language);
    } else if (language == Language.PROPERTIES) {
      mode = Mode.CSS_NAME;
      stateHandler = new PropertiesStateHandler(this, language);
    } else {
      // Any other language, including null, gets the Java-style handler. Mode is left at whatever
      // this instance last held.
      stateHandler = new JavaStateHandler(this, language);
    }
    // The loop always adds one after each character. A handler that consumes n characters calls
    // advance(n - 1), e.g. 4 for "&lt;%".
    pos = 0;
    while (pos < source.length()) {
      char ch = source.charAt(pos);
      Token nextToken = stateHandler.nextToken(currentToken, ch);
      // This is an identity check. When the handler returns the same token, it has extended that
      // token in place and nothing is added. A null return ends the current token and adds
      // nothing.
      if (nextToken != currentToken) {
        currentToken = nextToken;
        if (nextToken != null) {
          currentToken.setLanguage(language);
          tokens.add(currentToken);
          int size = tokens.size();
          if (size > 1) {
            // next points back to the previously added token, so following getNext walks toward
            // the start of the source.
            currentToken.setNext(tokens.get(size - 2));
          }
          // Clearing this means the next character can never extend a single-character token.
          if (currentToken instanceof CharToken) {
            currentToken = null;
          }
        }
      }
      pos += 1;
    }
    StringBuilder builder = new StringBuilder();
    for (Token token : tokens) {
      builder.append(token.toHtml());
    }
    return builder.toString();
  }
}
