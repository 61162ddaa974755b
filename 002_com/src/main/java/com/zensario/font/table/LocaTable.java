/*
 * Reads the loca table into an array of glyph data offsets, with the entry size chosen by
 * font.isLongLocaFormat().
 */
package com.zensario.font.table;

import java.io.IOException;

public final class LocaTable extends Table {
    
    private int[] offsets;

    public LocaTable() {
        super(TableTag.LOCA);
    }

    @Override
    protected final void parse() throws IOException {
        // When that returns true, entries are read as 16-bit values and doubled, so 0x0140 becomes
        // 640 and a 200-byte table gives 100 entries. Otherwise they are read as 32-bit ints,
        // giving 50 entries for the same length.
        if (font.isLongLocaFormat()) {
            int count = tableRecord.getLength() / 2;
            offsets = new int[count];
            for (int i = 0; i < count; i++) {
                offsets[i] = (stream.readUnsignedShort() << 1);
            }
        } else {
            int count = tableRecord.getLength() / 4;
            offsets = new int[count];
            for (int i = 0; i < count; i++) {
                offsets[i] = stream.readInt();
            }
        }
    }

    public final int[] getOffsets() {
        return offsets;
    }

}
