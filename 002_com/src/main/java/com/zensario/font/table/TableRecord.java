package com.zensario.font.table;

/**
 * One entry of a font's table directory: checksum, offset from the file start and length.
 */
public final class TableRecord {

    private final int offset;
    private final int length;

    public TableRecord(int checksum, int offset, int length) {
        this.offset = offset;
        this.length = length;
    }

    public final int getOffset() {
        return offset;
    }

    public final int getLength() {
        return length;
    }
}
