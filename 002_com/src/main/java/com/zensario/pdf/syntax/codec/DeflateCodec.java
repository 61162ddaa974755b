/*
 * Compresses bytes into zlib-wrapped Deflate data in memory; the buffer is read only after
 * closeAll gets the stream, as DeflaterOutputStream writes its last block on finish or close.
 */
package com.zensario.pdf.syntax.codec;

import com.zensario.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

public enum DeflateCodec {
    INSTANCE;

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        OutputStream out = new DeflaterOutputStream(baos);
        try {
            out.write(data);
        } finally {
            AppUtils.configHelper.closeAll(out);
        }
        return baos.toByteArray();
    }
}
