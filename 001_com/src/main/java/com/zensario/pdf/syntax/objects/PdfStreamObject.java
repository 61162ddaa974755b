/*
 * Base for PDF stream objects whose subclasses supply their bytes through encodeData. writeTo
 * encodes the data, picks the filter, sets /Length and then lets PdfObject write the dictionary
 * and call writeBody, which emits the stream.
 */
package com.zensario.pdf.syntax.objects;

import com.zensario.pdf.PdfOutputStream;
import com.zensario.pdf.syntax.filter.Filter;
import com.zensario.pdf.syntax.writer.PdfDocument;

public abstract class PdfStreamObject extends PdfObject {

  protected abstract byte[] encodeData();

  protected final void setFilter(final PdfArray filter) {
    this.filter = filter;
  }

  @Override
  public final void writeTo(final PdfOutputStream out) {
    // Data is encoded again on every write. An explicit filter marks data that is already encoded.
    // Otherwise, once the document is finished, the data is Flate-compressed here; before that it
    // is written raw with no /Filter.
    this.data = this.encodeData();
    if (this.filter != null) {
      this.setEntry("/Filter", this.filter);
    } else if (this.getDocument().isFinished()) {
      this.data = Filter.INSTANCE.filter(this.data);
      this.setEntry("/Filter", new PdfArray("/FlateDecode"));
    }
    // /Length is set after any compression so it matches the bytes written; the optional CRLF
    // before endstream is not counted.
    this.setEntry("/Length", this.data.length);
    super.writeTo(out);
  }

  @Override
  protected final void writeBody(final PdfOutputStream out) {
    out.writeLine("stream");
    out.writeBytes(this.data);
    if (this.endsWithNewline) {
      out.writeLatin1("\r\n");
    }
    out.writeLine("endstream");
    // Drops the data once written; writeBody relies on writeTo having filled it just before,
    // through super.writeTo.
    this.data = null;
  }

  protected PdfStreamObject(final PdfDocument document) {
    this(document, true);
  }

  protected PdfStreamObject(final PdfDocument document, final boolean endsWithNewline) {
    super(document);
    this.endsWithNewline = endsWithNewline;
  }

  private PdfArray filter;
  private byte[] data;
  private boolean endsWithNewline;

}
