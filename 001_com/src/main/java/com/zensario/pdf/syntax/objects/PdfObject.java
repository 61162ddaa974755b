/*
 * Base for numbered PDF indirect objects. The constructor registers the object with its document,
 * which assigns the object number. writeTo emits "N 0 obj", the optional dictionary, the body from
 * writeBody and "endobj". toString gives the "N 0 R" reference used when the object is a value in
 * another dictionary or array.
 */
package com.zensario.pdf.syntax.objects;

import com.zensario.pdf.PdfOutputStream;
import com.zensario.pdf.syntax.writer.PdfDocument;

import java.util.Locale;

public abstract class PdfObject {

  public void writeTo(final PdfOutputStream out) {
    this.checkNumbered();
    out.writeFormatted("%d %d obj", this.number, 0);
    if (this.dictionary != null) {
      out.writeBytes(this.dictionary.toBytes());
      out.writeLine("");
    }
    this.writeBody(out);
    out.writeLine("endobj");
  }

  protected void writeBody(final PdfOutputStream out) {
  }

  @Override
  public String toString() {
    this.checkNumbered();
    return String.format(Locale.ENGLISH, "%d %d R", this.number, 0);
  }

  public final PdfDocument getDocument() {
    return this.document;
  }

  public final void setEntry(final String name, final Object value) {
    // The dictionary is created with the first entry, so objects without entries write none.
    if (this.dictionary == null) {
      this.dictionary = new PdfDictionary();
    }
    this.dictionary.put(name, value);
  }

  private void checkNumbered() {
    // Number 0 means the object was built without a document and never registered, so writing it
    // or referring to it fails here.
    if (this.number == 0) {
      throw new IllegalStateException("illegal_indirect_object");
    }
  }

  protected PdfObject(final PdfDocument document) {
    // With a null document the object is neither registered nor numbered.
    if (document != null) {
      this.document = document;
      this.number = document.addObject(this);
    }
  }

  private PdfDocument document;
  private int number;
  private PdfDictionary dictionary;

}
