/*
 * Base for table readers. load finds the table's record in the font, stores the font, its reader
 * and the record for the subclass, positions the reader at the table's start and calls parse.
 */
package com.zensario.font.table;

import com.zensario.font.OpenTypeFile;
import com.zensario.util.BinaryFileReader;

import java.io.IOException;

public abstract class Table {

    private TableTag tag;

    protected OpenTypeFile font;
    protected BinaryFileReader stream;
    protected TableRecord tableRecord;

    protected Table(TableTag tag) {
        this.tag = tag;
    }

    public final void load(OpenTypeFile font) {
        this.tableRecord = font.getTableRecord(tag);
        // A font without this table leaves font and stream unset and parse uncalled, so the
        // subclass getters return their field defaults.
        if (tableRecord == null) {
            return;
        }
        this.font   = font;
        this.stream = font.getReader();

        try {
            stream.seek(tableRecord.getOffset());
            // Subclasses read from the current position, so the seek must come first.
            parse();
        } catch (IOException e) {
            // Read failures surface as an unchecked RuntimeException that carries the IOException.
            throw new RuntimeException(e);
        }
    }
    
    protected abstract void parse() throws IOException;

    // Names that other callers use for the members above.

    public final void init(OpenTypeFile font) {
        load(font);
    }
}
