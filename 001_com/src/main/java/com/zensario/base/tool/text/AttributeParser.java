/*
 * Reads a loose JSON-like text into an AttributeMap. Everything before the first "{" is skipped,
 * pairs are cut at unquoted commas, and parsing stops at the first unquoted "}", so any trailing
 * text is ignored. Quotes only group characters and are themselves dropped; inside single quotes a
 * doubled '' yields one quote, while double quotes have no escape.
 */
package com.zensario.base.tool.text;

import org.apache.commons.lang3.StringUtils;

/**
 * Parser for a pseudo-JSON text used to specify attributes.
 *
 */
public final class AttributeParser {

  private boolean decoding;

  public AttributeParser() {
  }

  public AttributeParser(final boolean decode) {
    decoding = decode;
  }

  public final AttributeMap parse(final String text) {
    final AttributeMap attributes = new AttributeMap();
    if (decoding) {
      attributes.enableDecoding();
    }
    final StringBuilder buffer = new StringBuilder();
    // open records that "{" has been seen; close records that the ending "}" was reached, which
    // parse requires or it throws.
    boolean open = false;
    boolean close = false;
    boolean quoted = false;
    boolean doubleQuoted = false;
    for (int i = 0; i < text.length(); i++) {
      final char chr = text.charAt(i);
      if (!open) {
        if (chr == '{') {
          open = true;
        }
      } else {
        if (quoted) {
          // Example: {a: 'x, y', b: 'it''s'} gives a = "x, y" and b = "it's", because the comma
          // inside the quotes stays in the buffer.
          if (!doubleQuoted && chr == '\'' && i + 1 < text.length() && text.charAt(i + 1) == '\'') {
            buffer.append(chr);
            i++;
          } else if (!doubleQuoted && chr == '\'') {
            quoted = false;
          } else if (doubleQuoted && chr == '"') {
            quoted = false;
          } else {
            buffer.append(chr);
          }
        } else {
          if (chr == '}') {
            close = true;
            flushPair(attributes, buffer);
            break;
          } else if (chr == '\'') {
            quoted = true;
            doubleQuoted = false;
          } else if (chr == '"') {
            quoted = true;
            doubleQuoted = true;
          } else if (chr == ',') {
            flushPair(attributes, buffer);
          } else {
            buffer.append(chr);
          }
        }
      }
    }
    if (!close) {
      throw new IllegalArgumentException("Text don't end with }");
    }
    return attributes;
  }

  private static void flushPair(final AttributeMap attributes, final StringBuilder buffer) {
    if (buffer.length() == 0) {
      return;
    }
    final String pair = buffer.toString();
    // The name is everything before the first colon and the value is the rest, both stripped of
    // surrounding whitespace. A piece without a colon is dropped, and a blank value removes the
    // name.
    final int position = pair.indexOf(':');
    if (position != -1) {
      String name = pair.substring(0, position);
      String value = pair.substring(position + 1);
      name = StringUtils.strip(name);
      value = StringUtils.strip(value);
      attributes.putAttribute(name, value);
    }
    buffer.setLength(0);
  }

}
