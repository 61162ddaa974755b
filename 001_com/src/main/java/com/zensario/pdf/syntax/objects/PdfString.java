/*
 * Wraps a Java string as a PDF string value whose bytes come from PdfUtils.toUtf16PdfString.
 * toString decodes those bytes with the platform default charset, and that is the form
 * PdfDictionary.toString prints.
 */
package com.zensario.pdf.syntax.objects;

import com.zensario.pdf.PdfUtils;

public final class PdfString implements PdfValue {

  @Override
  public final byte[] toBytes() {
    return PdfUtils.toUtf16PdfString(this.value);
  }

  @Override
  public final String toString() {
    return new String(this.toBytes());
  }

  public PdfString(final String value) {
    this.value = value;
  }

  private String value;

}
