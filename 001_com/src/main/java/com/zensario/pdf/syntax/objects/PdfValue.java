/*
 * Marks values that serialise themselves to raw bytes; PdfDictionary.toBytes writes these bytes
 * directly instead of using toString.
 */
package com.zensario.pdf.syntax.objects;

public interface PdfValue {

  byte[] toBytes();

}
