/*
 * Reads JPEG structure from a stream through a DataInput: it finds the next marker, reads
 * big-endian segment lengths and skips segments.
 */
package com.zensario.pdf.syntax.objects;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class JpegReader {

  public final DataInput getInput() {
    return this.input;
  }

  public final int readMarker() throws IOException {
    // Discards bytes until it reaches 0xFF, then returns the byte after it as the marker code; at
    // the end of the stream readByte throws EOFException.
    while (true) {
      final int code = this.input.readByte() & 0xFF;
      if (code == 255) {
        return this.input.readByte() & 0xFF;
      }
    }
  }

  public final int readLength() throws IOException {
    return this.input.readUnsignedShort();
  }

  public final void skipSegment() throws IOException {
    // The length includes its own two bytes, which readLength has already consumed.
    this.input.skipBytes(this.readLength() - 2);
  }

  public JpegReader(final InputStream in) {
    this.input = new DataInputStream(in);
  }

  private DataInput input;

}
