/*
 * Keeps string attributes in insertion order and renders them as JSON-like text. Every write goes
 * through putAttribute, and every read goes through getAttribute, which turns "&#34;" back into a
 * double quote and URL-decodes once enableDecoding has been called. The decoding flag affects only
 * reads, so joinAttributes and toJson give the same output whether or not it is set. The short
 * methods at the end forward to these.
 */
package com.zensario.base.tool.text;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Map with String-valued attributes, preserving the insertion order.
 *
 */
public final class AttributeMap {

  /**
   * A LinkedHashMap keeps output order equal to first insertion, and putting an existing name
   * again keeps its original position.
   */
  private Map<String, String> attributes;
  private boolean decoding;

  public AttributeMap(final Object... nameValuePairs) {
    attributes = new LinkedHashMap<>();
    // Arguments alternate name then value, so ("a", 1, "b", null) stores a = "1" and leaves b
    // absent, because a null value counts as blank.
    for (int i = 0; i < nameValuePairs.length; i += 2) {
      putAttribute(nameValuePairs[i].toString(), nameValuePairs[i + 1] == null
          ? null : nameValuePairs[i + 1].toString());
    }
  }

  /**
   * Enable URL-decoding of attribute values when they are read.
   */
  public final void enableDecoding() {
    decoding = true;
  }

  public final Set<String> getNames() {
    // The returned set is the map's live key view, so it reflects later puts and removals.
    return attributes.keySet();
  }

  /**
   * A blank value removes the name, so a blank value is never stored. Double quotes are kept as
   * "&#34;" so the quoted output of joinAttributes and toJson stays well formed.
   */
  public final void putAttribute(final String name, final String value) {
    if (StringUtils.isBlank(value)) {
      attributes.remove(name);
    } else {
      attributes.put(name, value.replaceAll(Pattern.quote("\""), "&#34;"));
    }
  }

  public final void putAttribute(final String name, final int value) {
    putAttribute(name, Integer.toString(value));
  }

  public final String getAttribute(final String name) {
    String value = attributes.get(name);
    if (value != null) {
      value = value.replaceAll("&#34;", "\"");
      if (decoding) {
        try {
          // URLDecoder also turns "+" into a space, so a stored "a+b" reads back as "a b" when
          // decoding is on.
          value = URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
          throw new RuntimeException(ex);
        }
      }
    }
    return value;
  }

  /**
   * Values are written as stored, with quotes still as "&#34;" and no enclosing braces.
   */
  public final String joinAttributes() {
    final StringBuilder textBuilder = new StringBuilder();
    for (final Map.Entry<String, String> entry : attributes.entrySet()) {
      if (textBuilder.length() > 0) {
        textBuilder.append(", ");
      }
      textBuilder.append(String.format("\"%s\": \"%s\"", entry
          .getKey(), entry.getValue()));
    }
    return textBuilder.toString();
  }

  @Override
  public final String toString() {
    return toJson(true);
  }

  public final String toJson(final boolean encode) {
    final StringBuilder textBuilder = new StringBuilder();
    try {
      for (final Map.Entry<String, String> entry : attributes.entrySet()) {
        // The first entry opens the brace and each later entry is preceded by a comma, giving for
        // example {"a": "1", "b": "2"}.
        if (textBuilder.length() == 0) {
          textBuilder.append("{");
        } else {
          textBuilder.append(", ");
        }
        String value = entry.getValue();
        if (encode) {
          // URLEncoder writes a space as "+" and also encodes the stored "&#34;", so the value x y
          // comes out as x+y.
          value = URLEncoder.encode(value, "UTF-8");
        }
        textBuilder.append(String.format("\"%s\": \"%s\"", entry
            .getKey(), value));
      }
    } catch (UnsupportedEncodingException ex) {
      throw new RuntimeException(ex);
    }
    // An empty map still yields "{}", because no entry opened the brace.
    if (textBuilder.length() == 0) {
      textBuilder.append("{");
    }
    textBuilder.append("}");
    return textBuilder.toString();
  }

  public final Set<String> keys() {
    return getNames();
  }

  public final void put(final String name, final String value) {
    putAttribute(name, value);
  }

  public final void putInt(final String name, final int value) {
    putAttribute(name, value);
  }

  public final String get(final String name) {
    return getAttribute(name);
  }

  public final String toQuotedString() {
    return joinAttributes();
  }

  public final String serialize(final boolean encode) {
    return toJson(encode);
  }

}
