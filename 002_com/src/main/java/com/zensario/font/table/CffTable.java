package com.zensario.font.table;

import java.io.IOException;

/**
 * The CFF outlines of an OpenType font ("OTTO"); font.cff.CffSubsetter reads them for embedding.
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
}
