/*
 * Reads the OS/2 table for average character width, typographic ascender and descender, and cap
 * height, plus the PANOSE and vendor bytes. parse walks the fields in table order, reading and
 * dropping those it does not keep. It reads the longer tail only when the version says it is
 * present. For tables before version 2, cap height falls back to a value derived from
 * font.getUnitsPerEm().
 */
package com.zensario.font.table;

import java.io.IOException;

public final class Os2Table extends Table {
    
    private int version;
    private short xAvgCharWidth;
    private int usWeightClass;
    private int usWidthClass;
    private short fsType;
    private short ySubscriptXSize;
    private short ySubscriptYSize;
    private short ySubscriptXOffset;
    private short ySubscriptYOffset;
    private short ySuperscriptXSize;
    private short ySuperscriptYSize;
    private short ySuperscriptXOffset;
    private short ySuperscriptYOffset;
    private short yStrikeoutSize;
    private short yStrikeoutPosition;
    private short sFamilyClass;
    private byte[] panose;
    private byte[] vendorId;
    private int fsSelection;
    private int usFirstCharIndex;
    private int usLastCharIndex;
    private short sTypoAscender;
    private short sTypoDescender;
    private short sTypoLineGap;
    private int usWinAscent;
    private int usWinDescent;
    private int codePageRange1;
    private int codePageRange2;
    private int sCapHeight;

    public Os2Table() {
        super(TableTag.OS_2);
        // Sized for the four-byte vendor id and ten-byte PANOSE fields that readFully fills.
        vendorId = new byte[4];
        panose = new byte[10];
    }

    @Override
    protected final void parse() throws IOException {
        version = stream.readUnsignedShort();
        xAvgCharWidth = stream.readShort();
        // usWeightClass and usWidthClass, then twelve signed fields from fsType to sFamilyClass,
        // are only skipped over.
        stream.readUnsignedShort();
        stream.readUnsignedShort();
        stream.readShort();
        stream.readShort();
        stream.readShort();
        stream.readShort();
        stream.readShort();
        stream.readShort();
        stream.readShort();
        stream.readShort();
        stream.readShort();
        stream.readShort();
        stream.readShort();
        stream.readShort();
        stream.readFully(panose);
        // Skips four 32-bit Unicode range fields.
        stream.skip(16);
        stream.readFully(vendorId);
        // fsSelection, usFirstCharIndex and usLastCharIndex are read and dropped.
        stream.readUnsignedShort();
        stream.readUnsignedShort();
        stream.readUnsignedShort();
        sTypoAscender = stream.readShort();
        sTypoDescender = stream.readShort();
        // A positive descender is negated, so 200 becomes -200 and getTypoDescender returns zero
        // or less.
        if (sTypoDescender > 0) {
            sTypoDescender = (short) -sTypoDescender;
        }
        // sTypoLineGap, usWinAscent and usWinDescent are passed over.
        stream.readShort();
        stream.readUnsignedShort();
        stream.readUnsignedShort();

        // Version 1 and later carry two code page range fields.
        if (version > 0) {
            stream.readInt();
            stream.readInt();
        }
        if (version > 1) {
            // Skips sxHeight, which comes just before sCapHeight in version 2 and later.
            stream.skip(2);
            sCapHeight = stream.readShort();
        } else {
            // Older tables get 70 percent of the em, truncated: 1000 gives 700, and 2048 gives
            // 1433.
            sCapHeight = (int)(0.7 * font.getUnitsPerEm());
        }
    }

    public final int getAvgCharWidth() {
        // Never returns less than 500, so 420 yields 500 and 612 yields 612.
        return Math.max(xAvgCharWidth, 500);
    }

    public final int getCapHeight() {
        return sCapHeight;
    }

    public final int getTypoAscender() {
        return sTypoAscender;
    }

    public final int getTypoDescender() {
        return sTypoDescender;
    }

    // Names that other callers use for the members above.

    public final int getAscender() {
        return getTypoAscender();
    }

    public final int getDescender() {
        return getTypoDescender();
    }
}
