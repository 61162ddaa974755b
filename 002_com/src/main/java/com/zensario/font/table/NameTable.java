/*
 * Collects the name table's records into a FontInformation. The stream walks the fixed-size record
 * list. For each record it jumps to the string storage to read the value, then returns to where
 * the next record starts.
 */
package com.zensario.font.table;

import com.zensario.font.FontInformation;
import com.zensario.font.PlatformEncoding;

import java.io.IOException;

public final class NameTable extends Table {

    private FontInformation information;

    public NameTable() {
        super(TableTag.NAME);
    }

    @Override
    protected final void parse() throws IOException {
        information = new FontInformation();
        // Skips the format field. The string storage offset read next is relative to the table's
        // start.
        stream.skip(2);
        int count = stream.readUnsignedShort();
        int stringOffset = stream.readUnsignedShort();

        for (int i = 0; i < count; i++) {
            // Java evaluates the three reads left to right, so they take the record's first three
            // fields in file order.
            PlatformEncoding record = PlatformEncoding.of(stream.readUnsignedShort(),stream.readUnsignedShort(),stream.readUnsignedShort());
            int type = stream.readUnsignedShort();
            int length = stream.readUnsignedShort();
            int offset = stream.readUnsignedShort();
            // Saved so the seek back below resumes at the next record; without it the loop would
            // read string bytes as records.
            long position = stream.getPosition();

            stream.seek(tableRecord.getOffset() + stringOffset + offset);
            String value;
            // The record's platform decides which of the two reader methods reads the value.
            if (record.isMacintosh()) {
                value = stream.readString(length);
            } else {
                value = stream.readChars(length);
            }
            information.addRecord(record, type, value);
            stream.seek(position);
        }
    }

    public final FontInformation getInformation() {
        return information;
    }

    // Names that other callers use for the members above.

    public final FontInformation getFontInformation() {
        return getInformation();
    }
}
