/*
 * Writes comma-separated records to a character stream, one line per String array, either from
 * caller arrays or from the rows of a JDBC result set. Each writeRecord call builds the whole line
 * in memory and passes it to the wrapped writer in one write. Fields are escaped and quoted only
 * when needed, and close flushes before closing the writer.
 */
package com.zensario.base.tool.csv;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class CsvWriter implements Closeable {

    private static int initialCapacity = 128;

    private static char quoteChar = '\"';

    private static char delimiter = ',';

    private static char newline = '\n';

    private Writer writer;

    public CsvWriter(Writer writer) {
        super();
        this.writer = writer;
    }

    /**
     * Opens the file for UTF-8 output, appending when append is true; a file that can't be opened
     * surfaces as a RuntimeException wrapping the FileNotFoundException.
     */
    public static CsvWriter openWithAppend(File file, boolean append) {
        try {
            return new CsvWriter(new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(file, append), StandardCharsets.UTF_8)));
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each element of the list must be a String array, written as one record.
     */
    private void writeAllRows(List allRows) throws IOException {
        for (Object row : allRows) writeRecord((String[]) row);
    }

    /**
     * When includeHeaders is true, writes the column names; then one row per remaining result row. getString gives null for SQL
     * NULL, and writeRecord writes that as an empty field.
     */
    public final void writeResultSet(ResultSet rs, boolean includeHeaders) throws IOException, SQLException {
        //column names
        String[] headers;
        // Column names are fetched even when includeHeaders is false.
        headers = getColumnNames(rs);
        if (includeHeaders) writeRecord(headers);
        //column data
        while (rs.next()) {
            String[] values;
            values = getRowValues(rs);
            writeRecord(values);
        }
    }

    /**
     * A null array writes nothing, and a null field becomes an empty field between delimiters.
     * Example: a, null and b,c give a,,"b,c" and a newline.
     */
    public final void writeRecord(String[] fields) throws IOException {
        if (fields == null) return;
        StringBuilder sb;
        sb = new StringBuilder(initialCapacity);
        for (int i = 0; i < fields.length; i++) {
            String field;
            boolean quote;
            if (i != 0) sb.append(delimiter);
            if ((field = fields[i]) == null) continue;
            // Quotes are doubled before the quoting check, so say "hi" is written as "say ""hi""".
            field = escape(field);
            if (quote = needsQuoting(field)) sb.append(quoteChar);
            sb.append(field);
            if (quote) sb.append(quoteChar);
        }
        sb.append(newline);
        writer.write(sb.toString());
    }

    private static String escape(String input) {
        return input.replaceAll("\"", "\"\"");
    }

    public final void flush() throws IOException {
        this.writer.flush();
    }

    @Override
    public final void close() throws IOException {
        // Flushes first so buffered text is written before the writer closes.
        writer.flush();
        writer.close();
    }

    /**
     * JDBC columns are numbered from 1, hence i + 1.
     */
    private static String[] getColumnNames(ResultSet rs) throws SQLException {
        List names;
        names = new ArrayList();
        ResultSetMetaData meta = rs.getMetaData();
        for (int i = 0; i < meta.getColumnCount(); i++) {
            String val;
            val = meta.getColumnName(i + 1);
            names.add(val);
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    private static String[] getRowValues(ResultSet rs) throws SQLException {
        List values;
        values = new ArrayList();
        ResultSetMetaData meta = rs.getMetaData();
        for (int i = 0; i < meta.getColumnCount(); i++) {
            String val = rs.getString(i + 1);
            values.add(val);
        }
        return (String[]) values.toArray(new String[values.size()]);
    }

    /**
     * Fields holding a quote, comma, carriage return or line feed are wrapped in quotes; others
     * are written bare.
     */
    private static boolean needsQuoting(String field) {
        return field.indexOf('"') != -1 || field.indexOf(',') != -1 || field.indexOf("\n") != -1 || field.indexOf("\r") != -1;
    }

}
