/*
 * Drives the writing of a whole PDF. It owns the document, the xref table and the trailer, and
 * write emits the header, every object, the xref table and the trailer, in that order.
 */
package com.zensario.pdf.syntax.writer;

import com.zensario.pdf.PageGeometry;
import com.zensario.pdf.PdfOutputStream;
import com.zensario.pdf.syntax.objects.PdfInfo;
import com.zensario.util.AppUtils;

import java.io.IOException;

public final class PdfWriter {

  public final void setInfo(final String title, final String author, final String subject, final String keywords) {
    // PdfInfo registers itself in the document, so this must run before write for the info object
    // to be written.
    this.trailer.setInfo(new PdfInfo(this.document, title, author, subject, keywords));
  }

  public final PdfDocument getDocument() {
    return this.document;
  }

  public final void addXrefOffset(final long offset) {
    this.xref.addEntry(offset);
  }

  public final void write(final PdfOutputStream out) throws IOException {
    out.writeLine("%PDF-1.4");
    // A comment line with bytes above 127, which marks the file as binary as PDF readers expect.
    out.writeLine("%\u00e2\u00e3\u00cf\u00d3");
    this.document.writeObjects(out);
    // Taken after the objects, this is where the xref table starts and what startxref points to.
    final int trailerOffset = out.getOffset();
    this.xref.writeTo(out);
    this.trailer.setXrefOffset(trailerOffset);
    this.trailer.setSize(this.document.getObjectCount());
    this.trailer.write(out);
  }

  public PdfWriter(final PageGeometry pageGeometry) {
    // The same random token fills both /ID entries.
    this.fileId = "<" + AppUtils.randomHexToken() + ">";
    this.objectTable = new ObjectTable();
    // The document gets this writer so that writeObjects can report offsets; the trailer is built
    // after it because it needs the catalog.
    this.document = new PdfDocument(this, pageGeometry);
    this.xref = new XrefTable();
    this.trailer = new Trailer(this.fileId, this.document.getDocumentCatalog());
  }

  private String fileId;
  private ObjectTable objectTable;
  private PdfDocument document;
  private XrefTable xref;
  private Trailer trailer;

}
