/*
 * Reads the font's head table and exposes the values the rest of the font code asks for: units per
 * em, the bounding box, the bold and italic bits of macStyle, two flag bits and the loca offset
 * format. parse reads the fields in table order, keeping these and reading past the rest.
 */
package com.zensario.font.table;

import java.io.IOException;

public final class HeadTable extends Table {
    
    private static final int BOLD_MASK   = 0x1;
    private static final int ITALIC_MASK = 0x2;
    
    private int version;
    private int fontRevision;
    private int checksumAdjustment;
    private int magicNumber;
    private int flags;
    private int unitsPerEm;
    private long created;
    private long modified;
    private short xMin;
    private short yMin;
    private short xMax;
    private short yMax;
    private int macStyle;
    private int lowestRecPPEM;
    private short fontDirectionHint;
    private short indexToLocFormat;
    private short glyphDataFormat;

    public HeadTable() {
        super(TableTag.HEAD);
    }

    @Override
    protected final void parse() throws IOException {
        // Version, fontRevision, checksumAdjustment and magicNumber are read and dropped, only to
        // move the stream forward.
        stream.readInt();
        stream.readInt();
        stream.readInt();
        stream.readInt();
        flags = stream.readUnsignedShort();
        unitsPerEm = stream.readUnsignedShort();
        // The created and modified timestamps, 64 bits each, are skipped the same way.
        stream.readLong();
        stream.readLong();
        xMin = stream.readShort();
        yMin = stream.readShort();
        xMax = stream.readShort();
        yMax = stream.readShort();
        macStyle = stream.readUnsignedShort();
        // lowestRecPPEM and fontDirectionHint are passed over; indexToLocFormat is the only later
        // field kept.
        stream.readUnsignedShort();
        stream.readShort();
        indexToLocFormat = stream.readShort();
        stream.readShort();
    }

    public final boolean isBold() {
        return (macStyle & BOLD_MASK) != 0;
    }

    public final boolean isItalic() {
        return (macStyle & ITALIC_MASK) != 0;
    }

    public final int getUnitsPerEm() {
        return unitsPerEm;
    }

    public final int[] getBoundingBox() {
        // Builds a new array on each call, in the order xMin, yMin, xMax, yMax, with the shorts
        // widened to int.
        return new int[] { xMin, yMin, xMax, yMax };
    }

    public final boolean isShortLocaFormat() {
        // Only the value 0 makes this true; any other value, such as 1, makes it false.
        return (indexToLocFormat == 0);
    }

    // Names that other callers use for the members above.

    public final boolean hasBaselineAtZero() {
        // Tests bit 0 of the head flags, which marks a baseline at y=0. hasLsbAtZero below tests
        // bit 1.
        return (flags & 0x1) != 0;
    }

    public final boolean hasLsbAtZero() {
        return (flags & 0x2) != 0;
    }

    public final int[] getBounds() {
        return getBoundingBox();
    }

    public final boolean isShortLoca() {
        return isShortLocaFormat();
    }
}
