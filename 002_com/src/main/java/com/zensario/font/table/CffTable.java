package com.zensario.font.table;

import java.io.IOException;

/**
 * The CFF outlines of an OpenType font ("OTTO"), kept as the raw table bytes for embedding.
 */
public final class CffTable extends Table {

    private int majorVersion;

    public CffTable() {
        super(TableTag.CFF);
    }

    @Override
    protected final void parse() throws IOException {
        majorVersion = stream.readUnsignedByte();
        if (majorVersion != 1) {
            throw new IllegalArgumentException("is_not_unsupported_font");
        }
    }

    /**
     * The whole table; empty when the font has no CFF table.
     */
    public final byte[] getBytes() throws IOException {
        if (tableRecord == null) {
            return new byte[0];
        }
        byte[] data = new byte[tableRecord.getLength()];
        stream = font.getReader();
        stream.seek(tableRecord.getOffset());
        stream.readFully(data);
        return data;
    }
}
