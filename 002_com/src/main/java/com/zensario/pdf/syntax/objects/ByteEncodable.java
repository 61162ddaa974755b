/*
 * Contract for values that serialize themselves straight to output bytes.
 */
package com.zensario.pdf.syntax.objects;

public interface ByteEncodable {

    byte[] toBytes();
}
