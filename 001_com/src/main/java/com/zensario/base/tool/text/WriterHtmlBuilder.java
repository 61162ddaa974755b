/*
 * Streams everything HtmlBuilder writes straight to a Writer instead of buffering it, so length
 * counts the characters passed on and toString has nothing to return. IOExceptions from the writer
 * are rethrown unchecked, and flush forwards to the writer.
 */
package com.zensario.base.tool.text;

import java.io.IOException;
import java.io.Writer;

public final class WriterHtmlBuilder extends HtmlBuilder {

  private Writer writer;
  private int length;

  public WriterHtmlBuilder(final Writer writer) {
    this.writer = writer;
  }

  @Override
  public final HtmlBuilder appendRaw(String text) {
    length += text.length();
    try {
      writer.write(text);
    } catch (IOException ex) {
      throw new RuntimeException(ex);
    }
    return this;
  }

  public final void flush() {
    try {
      writer.flush();
    } catch (IOException ex) {
      throw new RuntimeException(ex);
    }
  }

  @Override
  public final int length() {
    return length;
  }

  /**
   * Unsupported for WriterHtmlBuilder.
   */
  @Override
  public final String toString() {
    throw new UnsupportedOperationException();
  }

}
