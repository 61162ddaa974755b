/*
 * One 20-byte line of the cross-reference table. Offset 0 gives the free head entry "0000000000
 * 65535 f". Any other offset is written plus one, left-padded to ten digits, with generation 00000
 * and type n, so offset 1234 gives "0000001235 00000 n".
 */
package com.zensario.pdf.syntax.writer;

final class XrefEntry {

  XrefEntry(final long offset) {
    this.offset = offset;
  }

  @Override
  public final String toString() {
    if (this.offset == 0L) {
      return "0000000000 65535 f\r\n";
    } else {
      final String value = new Long(this.offset + 1L).toString();
      final StringBuilder buffer = new StringBuilder();
      for (int i = value.length(); i < 10; ++i) {
        buffer.append("0");
      }
      buffer.append(value).append(" 00000 n\r\n");
      return buffer.toString();
    }
  }

  private long offset;

}
