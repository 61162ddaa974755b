/*
 * Builds a PDF image stream from a JPEG file by copying its bytes marker by marker, so the viewer
 * decodes them through /DCTDecode and the pixels are never re-encoded. JpegReader finds each
 * marker. Segments with a length are copied whole, and APP2 segments carrying an ICC profile are
 * left out. From the scan-start or end marker onward, the rest of the file is copied unchanged.
 */
package com.zensario.pdf.syntax.objects;

import com.zensario.pdf.syntax.writer.PdfDocument;
import com.zensario.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;

public final class JpegImage extends PdfImage {

  public JpegImage(final PdfDocument document, final String name, final File file) {
    super(document, name, file);
    // The file is kept here as well because the superclass field is private.
    this.file2 = file;
    // An explicit filter stops PdfStreamObject from Flate-compressing the already-compressed JPEG
    // data.
    this.setFilter(new PdfArray("/DCTDecode"));
  }

  @Override
  @SneakyThrows
  protected final byte[] encodeData() {
    InputStream in = null;
    ByteArrayOutputStream out = null;
    try {
      in = new BufferedInputStream(new FileInputStream(this.file2));
      out = new ByteArrayOutputStream();
      final JpegReader reader = new JpegReader(in);
      final DataInput input = reader.getInput();
      while (true) {
        // If the stream ends before a scan or end marker, readByte throws EOFException, which
        // SneakyThrows passes on to the caller.
        final int code = reader.readMarker();
        switch (code) {
          // The start-of-image marker (216) has no length field, so only its two bytes are copied.
          case 216: {
            out.write(255);
            out.write(code);
            break;
          }
          case 226: {
            // APP2 segments holding an ICC profile are dropped, others are copied
            boolean skip = false;
            // Peeks at the segment header: 2 length bytes, 11 identifier bytes and 1 more byte
            // make 14, within the mark limit of 16. The DataInputStream reads straight from in, so
            // the reset rewinds both, and either path below starts again at the length field.
            in.mark(16);
            try {
              reader.readLength();
              final byte[] buffer = new byte[11];
              input.readFully(buffer);
              input.skipBytes(1);
              skip = "ICC_PROFILE".equals(new String(buffer, "US-ASCII"));
            } finally {
              in.reset();
            }
            if (skip) {
              reader.skipSegment();
              break;
            }
          }
          // falls through
          default: {
            out.write(255);
            out.write(code);
            // The length counts its own two bytes, so a length of 5000 leaves 4998 body bytes,
            // copied in chunks of 2048, 2048 and 902.
            final int length = reader.readLength();
            out.write(length >>> 8 & 0xFF);
            out.write(length & 0xFF);
            final int bufferSize = 2048;
            final byte[] buffer = new byte[bufferSize];
            int remaining = length - 2;
            while (remaining > 0) {
              final int count = Math.min(bufferSize, remaining);
              input.readFully(buffer, 0, count);
              out.write(buffer, 0, count);
              remaining -= count;
            }
            break;
          }
          case 217:
          // The data after this point has no length to follow, so everything left, later markers
          // included, is copied verbatim and the result is returned.
          case 218: {
            out.write(255);
            out.write(code);
            IOUtils.copy(in, out);
            return out.toByteArray();
          }
        }
      }
    } finally {
      AppUtils.configHelper.closeAll(in, out);
    }
  }

  private File file2;

}
