/*
 * Reads the italic angle, underline metrics and fixed-pitch flag from the post table. When the
 * flag is 1, it also marks the font information as fixed pitch.
 */
package com.zensario.font.table;

import com.zensario.util.BinaryFileReader;

import java.io.IOException;

public final class PostTable extends Table {

    private int version;
    private int italicAngle;
    private short underlinePosition;
    private short underlineThickness;
    private int fixedPitch;

    public PostTable() {
        super(TableTag.POST);
    }

    @Override
    protected final void parse() throws IOException {
        BinaryFileReader stream;
        // Looks the record up again and seeks the font's reader itself, through a local variable
        // that hides the inherited stream field.
        TableRecord postTableRecord = font.getTableRecord(TableTag.POST);
        if (postTableRecord == null) {
            return;
        }
        stream = font.getReader();
        stream.seek(postTableRecord.getOffset());
        // The version is read only to advance the stream.
        stream.readInt();
        // Kept as the raw 32-bit value, not converted to degrees.
        italicAngle = stream.readInt();
        underlinePosition = stream.readShort();
        underlineThickness = stream.readShort();
        fixedPitch = stream.readInt();
        if (isFixedPitch()) {
            font.getFontInformation().markFixedPitch();
        }
    }

    public final int getItalicAngle() {
        return italicAngle;
    }

    public final int getUnderlinePosition() {
        return underlinePosition;
    }

    private int getUnderlineThickness() {
        return underlineThickness;
    }

    public final boolean isFixedPitch() {
        // Only exactly 1 counts; any other value returns false.
        return fixedPitch == 1;
    }
}
