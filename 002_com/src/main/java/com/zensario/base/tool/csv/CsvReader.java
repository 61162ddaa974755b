/*
 * Reads comma-separated records one at a time from a character stream, where quoted fields may
 * hold commas, newlines and doubled quotes. Each readRecord call consumes characters up to the
 * newline that ends a record outside quotes and returns that record's fields. Once the stream is
 * exhausted, a flag makes every later call return null. close closes the wrapped reader.
 */
package com.zensario.base.tool.csv;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public final class CsvReader implements Closeable {

    /**
     * Cleared when the stream ends, so reading past the end returns null without touching the
     * reader again.
     */
    private boolean more;

    private Reader reader;

    public CsvReader(Reader reader) {
        super();
        this.more = true;
        this.reader = reader;
    }

    /**
     * Example: a,"x,""y""",b followed by a newline yields a, then x,"y", then b.
     */
    public final String[] readRecord() throws IOException {
        int i;
        List tokens;
        StringBuilder buffer;
        boolean quoted;
        if (!more) return null;
        tokens = new ArrayList();
        buffer = new StringBuilder(128);
        quoted = false;
        while ((i = reader.read()) != -1) {
            char c, cc;
            c = Character.toChars(i)[0];
            // A quote always consumes the next character as lookahead. A second quote adds a
            // literal quote; otherwise the quote opens or closes a quoted field, depending on the
            // current state.
            if (c == '\"') {
                // A quote as the very last character ends the stream and returns the fields
                // gathered so far, with the current buffer.
                if ((i = reader.read()) == -1) {
                    more = false;
                    tokens.add(buffer.toString());
                    return (String[]) tokens.toArray(new String[tokens.size()]);
                }
               //如果是双""意味着TOKEN里包含一个双引号
                if ((cc = Character.toChars(i)[0]) == '\"') buffer.append('\"');
                else if (quoted) {
                    // A closing quote ends the field, and the lookahead character is dropped
                    // unless it is a newline, which ends the record.
                    tokens.add(buffer.toString());
                    if (cc == '\n') return (String[]) tokens.toArray(new String[tokens.size()]);
                    buffer = new StringBuilder(128);
                    quoted = false;
                } else {
                    // An opening quote keeps the lookahead as the field's first character.
                    buffer.append(cc);
                    quoted = true;
                }
            } else if (c == ',') {
                if (!quoted) {
                    tokens.add(buffer.toString());
                    buffer = new StringBuilder(128);
                } else buffer.append(c);
            } else if (c == '\n') {
                if (quoted) buffer.append(c);
                else {
                    tokens.add(buffer.toString());
                    return (String[]) tokens.toArray(new String[tokens.size()]);
                }
            } else buffer.append(c);
        }
        more = false;
        // An empty stream, or one ending right after a record's newline, gives null instead of a
        // record with one empty field.
        if (tokens.size() == 0 && buffer.length() == 0) return null;
        tokens.add(buffer.toString());
        return (String[]) tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Same scan as readRecord, except that at end of stream the pending buffer is not added, and
     * null comes back only when no field was collected.
     */
    private String[] parseRecord() throws IOException {
        List tokens;
        StringBuilder buffer;
        int i;
        boolean quoted;
        tokens = new ArrayList();
        buffer = new StringBuilder(128);
        quoted = false;
        while ((i = reader.read()) != -1) {
            char c, cc;
            c = Character.toChars(i)[0];
            if (c == '\"') {
                if ((i = reader.read()) == -1) {
                    more = false;
                    return (String[]) tokens.toArray(new String[tokens.size()]);
                }
               //如果是双""意味着TOKEN里包含一个双引号
                if ((cc = Character.toChars(i)[0]) == '\"') buffer.append('\"');
                else if (quoted) {
                    tokens.add(buffer.toString());
                    if (cc == '\n') return (String[]) tokens.toArray(new String[tokens.size()]);
                    buffer = new StringBuilder(128);
                    quoted = false;
                } else {
                    buffer.append(cc);
                    quoted = true;
                }
            } else if (c == ',') {
                if (!quoted) {
                    tokens.add(buffer.toString());
                    buffer = new StringBuilder(128);
                } else buffer.append(c);
            } else if (c == '\n') {
                if (quoted) buffer.append(c);
                else {
                    tokens.add(buffer.toString());
                    return (String[]) tokens.toArray(new String[tokens.size()]);
                }
            } else buffer.append(c);
        }
        more = false;
        if (tokens.size() == 0) return null;
        return (String[]) tokens.toArray(new String[tokens.size()]);
    }

    @Override
    public final void close() throws IOException {
        this.reader.close();
    }

}
