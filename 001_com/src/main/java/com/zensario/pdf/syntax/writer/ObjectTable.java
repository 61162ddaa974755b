package com.zensario.pdf.syntax.writer;

/**
 * Made for the build: PdfWriter creates one per file and calls no member of it.
 */
final class ObjectTable {
}
