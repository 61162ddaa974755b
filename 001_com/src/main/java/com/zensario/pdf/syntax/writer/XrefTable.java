/*
 * Collects one cross-reference entry per object and writes them all as a single subsection
 * starting at object 0.
 */
package com.zensario.pdf.syntax.writer;

import com.zensario.pdf.PdfOutputStream;

import java.util.ArrayList;
import java.util.List;

final class XrefTable {

  final void addEntry(final long offset) {
    this.entries.add(new XrefEntry(offset));
  }

  final void writeTo(final PdfOutputStream out) {
    out.writeLine("xref");
    // The count includes the free entry, so three objects give "0 4".
    out.writeLine("0 " + this.entries.size());
    for (final XrefEntry entry : this.entries) {
      out.writeLatin1(entry.toString());
    }
  }

  XrefTable() {
    this.entries = new ArrayList<XrefEntry>();
    // Seeds the free entry for object 0 so that list position equals object number; addEntry must
    // then be called once per object, in number order.
    this.entries.add(new XrefEntry(0L));
  }

  private List<XrefEntry> entries;

}
