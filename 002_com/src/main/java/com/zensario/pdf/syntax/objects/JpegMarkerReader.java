/*
 * Reads JPEG marker codes and segment lengths through a DataInputStream; JpegImage uses it to step
 * over segment headers.
 */
package com.zensario.pdf.syntax.objects;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class JpegMarkerReader {

    private DataInput input;

    /**
     * Only the prefix is read in this class; the other codes name the values JpegImage switches
     * on.
     */
    private static int markerPrefix = 0xFF;
    private static int app2Marker = 0xE2;
    private static int sosMarker = 0xDA;
    private static int soiMarker = 0xD8;
    private static int eoiMarker = 0xD9;

    public JpegMarkerReader(InputStream inputStream) {
        input = new DataInputStream(inputStream);
    }

    public final DataInput getInput() {
        return input;
    }

    /**
     * Discards bytes up to the next 0xFF and returns the byte after it; end of input throws
     * EOFException.
     */
    public final int readMarker() throws IOException {
        int value;

        // Skip over non-delimiter bytes
        while ((value = input.readByte() & 0xFF) != markerPrefix)
            ;

        // Get the marker ID.
        return input.readByte() & 0xFF;
    }

    public final int readSegmentLength() throws IOException {
        return input.readUnsignedShort();
    }

    /**
     * The big-endian length includes its own two bytes, hence the subtraction before skipping.
     */
    public final void skipSegment() throws IOException {
        input.skipBytes(readSegmentLength() - 2);
    }
}
