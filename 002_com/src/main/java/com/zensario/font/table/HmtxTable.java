/*
 * Reads the advance widths from hmtx and scales them to a 1000-unit em.
 */
package com.zensario.font.table;

import java.io.IOException;

public final class HmtxTable extends Table {

    private int glyphCount;
    private int[] advanceWidths;

    public HmtxTable() {
        super(TableTag.HMTX);
    }

    @Override
    protected final void parse() throws IOException {
        this.glyphCount = font.getHorizontalMetricCount();
        int emSize      = font.getUnitsPerEm();
        this.advanceWidths = new int[glyphCount];
        for (int i = 0; i < glyphCount; i++) {
            // Integer scaling to 1000 units per em, truncated, so 512 at 2048 units per em gives
            // 250. The skip passes over each record's left side bearing.
            advanceWidths[i] = stream.readUnsignedShort() * 1000 / emSize;
            stream.skip(2);
        }
    }

    public final int getAdvanceWidth(int glyphId) {
        // Negative ids give 0, and ids past the last record reuse the last width.
        return glyphId < 0 ? 0 : advanceWidths[Math.min(glyphId, glyphCount - 1)];
    }

}
