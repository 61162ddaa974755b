/*
 * Wraps an output stream, adding a BufferedOutputStream unless it is already a
 * ByteArrayOutputStream or a BufferedOutputStream, and counts the bytes that pass through
 * writeBytes. Every text write funnels into writeBytes as Latin-1 bytes, and the line writers end
 * each line with CRLF.
 */
package com.zensario.pdf;

import com.zensario.util.AppUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.OutputStream;
import java.util.Locale;

import lombok.SneakyThrows;

/**
 * Output stream for PDF data that counts the bytes written.
 *
 */
public final class PdfOutputStream implements Closeable {

    private OutputStream os;
    private int bytesWritten;

    public PdfOutputStream(OutputStream os) {
        if (os == null) {
            throw new NullPointerException("os_cannot_be_null");
        }
        if (!(os instanceof ByteArrayOutputStream) && !(os instanceof BufferedOutputStream)) {
            os = new BufferedOutputStream(os);
        }
        this.os = os;
    }

    public final int getOffset() {
        // Two less than the byte count: after 100 bytes the offset is 98.
        return bytesWritten - 2;
    }

    @SneakyThrows
    public final void writeBytes(byte[] bytes) {
        // SneakyThrows lets an IOException escape unchecked; the count is only raised after a
        // write that succeeds.
        os.write(bytes);
        bytesWritten += bytes.length;
    }

    public final void writeLatin1(String value) {
        writeBytes(PdfUtils.toLatin1Bytes(value));
    }

    public final void writeIntLine(int value) {
        // The number is written as decimal text, e.g. 42 becomes the four bytes "42\r\n".
        this.writeLatin1(value + "\r\n");
    }

    public final void writeLine(String value) {
        this.writeLatin1(value + "\r\n");
    }

    public final void writeFormatted(String format, Object... args) {
        writeLine(String.format(Locale.ENGLISH, format, args));
    }

    @Override public final void close() {
        AppUtils.configHelper.closeAll(os);
    }

}
