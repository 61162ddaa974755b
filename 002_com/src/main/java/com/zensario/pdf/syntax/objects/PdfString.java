/*
 * Wraps text for PDF output; the bytes come from PdfUtils.toUnicodeLiteral, and toString decodes
 * them with the platform default charset.
 */
package com.zensario.pdf.syntax.objects;

import com.zensario.pdf.PdfUtils;

public final class PdfString implements ByteEncodable {

    private String value;

    public PdfString(String value) {
        this.value = value;
    }

    @Override
    public final byte[] toBytes() {
        return PdfUtils.toUnicodeLiteral(value);
    }

    @Override
    public final String toString() {
        return new String(toBytes());
    }
}
