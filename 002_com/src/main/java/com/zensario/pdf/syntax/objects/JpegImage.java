/*
 * Embeds a JPEG file as a DCT-encoded image stream by copying it segment by segment and leaving
 * out APP2 segments that hold an ICC profile. The superclass constructor still decodes the file
 * once to get its pixel size, and the /DCTDecode filter set here makes PdfStream write the copied
 * bytes without recompressing them. encodeContent steps through markers with JpegMarkerReader,
 * whose DataInput reads straight through the same buffered stream, so mark and reset on that
 * stream also rewind reads made through the reader.
 */
package com.zensario.pdf.syntax.objects;

import com.zensario.pdf.syntax.document.Document2;
import com.zensario.util.AppEnvironment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;

public final class JpegImage extends PdfImage {

    private File file2;

    public JpegImage(Document2 writer, final String title, File file) {
        super(writer, title, file);
        file2 = file;

        setFilter(new PdfArray("/DCTDecode"));
    }

    @Override
    @SneakyThrows
    protected final byte[] encodeContent() {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;

        try {
            inputStream = new BufferedInputStream(new FileInputStream(file2));
            outputStream = new ByteArrayOutputStream();
            JpegMarkerReader markerReader = new JpegMarkerReader(inputStream);
            DataInput dataInput = markerReader.getInput();

            int marker;
            // The loop ends only by returning at SOS or EOI; if input ends first, readByte throws
            // EOFException, which @SneakyThrows passes on unchecked.
            while (true) {
                switch ((marker = markerReader.readMarker())) {
                    // SOI: marker without a segment
                    case 0xD8:
                        outputStream.write(0xFF);
                        outputStream.write(marker);
                        break;
                    // EOI, SOS: copy the rest unchanged
                    case 0xD9:
                    case 0xDA:
                        outputStream.write(0xFF);
                        outputStream.write(marker);
                        // From SOS on, the data is no longer split into length-prefixed segments,
                        // so everything left, including any bytes after EOI, is copied unchanged.
                        IOUtils.copy(inputStream, outputStream);
                        return outputStream.toByteArray();
                    // APP2
                    case 0xE2:
                        boolean drop = false;
                        // Drop marker if it contains ICC profile data
                        inputStream.mark(16);
                        try {
                            markerReader.readSegmentLength();
                            String segmentId = readSegmentId(dataInput);
                            if ("ICC_PROFILE".equals(segmentId)) {
                                drop = true;
                            }
                        }
                        finally {
                            // Rewinding lets skipSegment or the default branch read the length
                            // field again from the start.
                            inputStream.reset();
                        }
                        if (drop) {
                            markerReader.skipSegment();
                            break;
                        }
                    // An APP2 segment without the ICC identifier falls through to here and is
                    // copied like any other segment.
                    default:
                        outputStream.write(0xFF);
                        outputStream.write(marker);
                        int segmentLength = markerReader.readSegmentLength();
                        outputStream.write((segmentLength >>> 8) & 0xFF);
                        outputStream.write(segmentLength & 0xFF);

                        byte[] data = new byte[0x800];
                        // The length counts its own two bytes, so a length of 0x0010 leaves 14
                        // payload bytes, copied in chunks of at most 2048.
                        int headerBytesRemaining = segmentLength - 2;
                        while (headerBytesRemaining > 0) {
                            int len = Math.min(data.length, headerBytesRemaining);
                            dataInput.readFully(data, 0, len);
                            outputStream.write(data, 0, len);
                            headerBytesRemaining -= len;
                        }
                        break;
                }
            }
        }
        finally {
            AppEnvironment.context.closeAll(inputStream, outputStream);
        }
    }

    /**
     * Reads the 11-character identifier, skips the byte after it and decodes the identifier as
     * US-ASCII so it can be compared with ICC_PROFILE.
     */
    private static String readSegmentId(DataInput dataInput) throws IOException {
        byte[] idBytes = new byte[11];
        dataInput.readFully(idBytes);
        dataInput.skipBytes(1);
        return new String(idBytes, "US-ASCII");
    }
}
