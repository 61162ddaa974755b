/*
 * Holds an inclusive byte range and total size; start 0, end 9 gives length 10.
 */
package com.zensario.base.controller;

public final class ByteRange {
  long start;

  long end;

  long length;

  long total;

  public ByteRange(RangeFileSender sender, long start, long end, long total) {
    this.start = start;
    this.end = end;
    this.length = end - start + 1;
    this.total = total;
  }
}
