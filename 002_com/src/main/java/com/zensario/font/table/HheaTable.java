/*
 * Reads the hhea table only to learn numberOfHMetrics, the count of full horizontal metric records
 * that hmtx holds.
 */
package com.zensario.font.table;

import java.io.IOException;

public final class HheaTable extends Table {
    
    private int version;
    private short ascender;
    private short descender;
    private short lineGap;
    private int advanceWidthMax;
    private short minLeftSideBearing;
    private short minRightSideBearing;
    private short xMaxExtent;
    private short caretSlopeRise;
    private short caretSlopeRun;
    private short caretOffset;
    private short metricDataFormat;
    private int numberOfHMetrics;

    public HheaTable() {
        super(TableTag.HHEA);
    }

    @Override
    protected final void parse () throws IOException {
        // Each field before the last is read and dropped in table order to reach numberOfHMetrics:
        // version, ascender, descender, lineGap, advanceWidthMax, then six signed metrics.
        stream.readInt();
        stream.readShort();
        stream.readShort();
        stream.readShort();
        stream.readUnsignedShort();
        stream.readShort();
        stream.readShort();
        stream.readShort();
        stream.readShort();
        stream.readShort();
        stream.readShort();
        // Skips eight reserved bytes; metricDataFormat follows.
        stream.skip(8);
        stream.readShort();
        numberOfHMetrics = stream.readUnsignedShort();
    }

    public final int getNumberOfHMetrics() {
        return numberOfHMetrics;
    }
    
}
