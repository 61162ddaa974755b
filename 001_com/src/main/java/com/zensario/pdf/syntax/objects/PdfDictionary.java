/*
 * Keeps PDF dictionary entries in insertion order and serialises them as "<<", one "key value"
 * line per entry ending in CRLF, then ">>". toBytes writes PdfValue entries as their own raw bytes
 * and every other value through toString, while toString uses toString for all values.
 */
package com.zensario.pdf.syntax.objects;

import com.zensario.util.GrowableByteBuffer;

import java.util.LinkedHashMap;
import java.util.Map;

public class PdfDictionary implements PdfValue {

  public final void put(final String name, final Object value) {
    // Keys must be PDF names: a null key throws NullPointerException, and a key without a leading
    // slash throws IllegalArgumentException. Putting an existing key replaces its value but keeps
    // its original position.
    if (name == null) {
      throw new NullPointerException("name_cannot_be_null");
    }
    if (!name.startsWith("/")) {
      throw new IllegalArgumentException("name_must_start_with_/(" + name + ")");
    }
    this.entries.put(name, value);
  }

  @Override
  public final byte[] toBytes() {
    final GrowableByteBuffer buffer = new GrowableByteBuffer(200);
    buffer.appendString("<<\r\n");
    for (final Map.Entry<String, Object> entry : this.entries.entrySet()) {
      final Object value = entry.getValue();
      // PdfValue bytes, such as UTF-16 strings, are appended unchanged instead of going through a
      // String.
      if (value instanceof PdfValue) {
        buffer.appendString(entry.getKey() + " ");
        buffer.appendBytes(((PdfValue) value).toBytes());
        buffer.appendString("\r\n");
      } else {
        buffer.appendString(entry.getKey() + " " + value + "\r\n");
      }
    }
    buffer.appendString(">>");
    return buffer.toByteArray();
  }

  @Override
  public String toString() {
    final StringBuilder result = new StringBuilder("<<\r\n");
    for (final Map.Entry<String, Object> entry : this.entries.entrySet()) {
      result.append(entry.getKey() + " " + entry.getValue() + "\r\n");
    }
    result.append(">>");
    return result.toString();
  }

  public PdfDictionary() {
    // LinkedHashMap keeps the output order equal to the order of first insertion.
    this.entries = new LinkedHashMap<String, Object>();
  }

  private Map<String, Object> entries;

}
