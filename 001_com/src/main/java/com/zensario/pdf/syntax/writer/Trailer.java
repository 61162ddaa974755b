/*
 * Holds the trailer dictionary with the file ID, the root catalog, the optional info object and
 * the size. It writes the dictionary after the xref table, followed by startxref, the xref offset
 * and the %%EOF marker.
 */
package com.zensario.pdf.syntax.writer;

import com.zensario.pdf.PdfOutputStream;
import com.zensario.pdf.syntax.objects.PdfArray;
import com.zensario.pdf.syntax.objects.PdfDictionary;
import com.zensario.pdf.syntax.objects.PdfInfo;
import com.zensario.pdf.syntax.document.DocumentCatalog;

final class Trailer {

  Trailer(final String fileId, final DocumentCatalog document) {
    this.dictionary = new PdfDictionary();
    // Entries print in the order they were first put: /ID, /Root, then /Info if set, then /Size.
    this.dictionary.put("/ID", new PdfArray(fileId, fileId));
    this.dictionary.put("/Root", document);
  }

  final void setInfo(final PdfInfo info) {
    this.dictionary.put("/Info", info);
  }

  final void setXrefOffset(final int xrefOffset) {
    this.xrefOffset = xrefOffset + 1;
  }

  final void setSize(final int size) {
    this.dictionary.put("/Size", size);
  }

  final void write(final PdfOutputStream out) {
    out.writeLine("trailer");
    // Written through toString, so indirect objects such as the info object appear as "N 0 R"
    // references.
    out.writeLine(this.dictionary.toString());
    out.writeLine("startxref");
    out.writeIntLine(this.xrefOffset);
    out.writeLatin1("%%EOF");
  }

  private PdfDictionary dictionary;
  private int xrefOffset;

}
