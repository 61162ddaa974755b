/*
 * Writes rows as UTF-8 comma-separated text to a file, either truncating it or appending. writeRow
 * doubles quotes, wraps a value in quotes when it then holds a quote, comma, CR or LF, writes null
 * values as empty fields and ends each row with '\n'. writeResultSet passes a JDBC ResultSet
 * through writeRow, optionally preceded by its column names. Output is buffered, so it reaches the
 * file only after flush or close.
 */
package com.zensario.base.tool.csv;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class CsvWriter implements Closeable {
	public static CsvWriter open(File file) {
		return CsvWriter.openWithAppend(file, false);
	}

	/**
	 * With append false the file is truncated; true adds after its existing content. A missing or
	 * unopenable path surfaces as an unchecked RuntimeException.
	 */
	public static CsvWriter openWithAppend(File file, boolean append) {
		try {
			return new CsvWriter(new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(file, append), StandardCharsets.UTF_8)));
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private Writer writer;
	private CsvWriter(Writer writer) {
		this.writer = writer;
	}

	/**
	 * When includeHeaders is true, writes the column names as the first row; then one row per
	 * result-set row.
	 */
	public final void writeResultSet(ResultSet rs, boolean includeHeaders) throws IOException, SQLException {
		List<String> headers = new ArrayList<>();
		ResultSetMetaData rsm = rs.getMetaData();

		// JDBC column indexes start at 1, hence i + 1.
		for (int i = 0; i < rsm.getColumnCount(); ++i) {
			headers.add(rsm.getColumnName(i + 1));
		}

		if (includeHeaders) {
			this.writeRow(headers.toArray(new String[headers.size()]));
		}

		// Consumes the result set from its current cursor position to the end.
		while (rs.next()) {
			this.writeRow(rowValues(rs));
		}

	}

	public final void writeRow(String[] row) throws IOException {
		if (row != null) {
			StringBuilder sb = new StringBuilder(128);

			for (int i = 0; i < row.length; ++i) {
				if (i != 0) {
					sb.append(',');
				}

				String val = row[i];
				if (val != null) {
					// Example: he said "hi" becomes he said ""hi"", and since it then contains a
					// quote it is written as "he said ""hi""".
					String v = val.replaceAll("\"", "\"\"");
					boolean useQuotes = v.indexOf('"') != -1 || v.indexOf(',') != -1 || v.indexOf("\n") != -1 || v.indexOf("\r") != -1;
					if (useQuotes) {
						sb.append('"');
					}

					sb.append(v);
					if (useQuotes) {
						sb.append('"');
					}
				}
			}

			// Only LF ends a row, never CRLF; a null row writes nothing at all.
			sb.append('\n');
			this.writer.write(sb.toString());
		}
	}

	public final void flush() throws IOException {
		this.writer.flush();
	}

	@Override
	public final void close() throws IOException {
		this.writer.flush();
		this.writer.close();
	}

	private static String[] rowValues(ResultSet rs) throws SQLException {
		List<String> values = new ArrayList<>();
		ResultSetMetaData rsm = rs.getMetaData();

		for (int i = 0; i < rsm.getColumnCount(); ++i) {
			// getString gives null for SQL NULL, which writeRow turns into an empty field.
			values.add(rs.getString(i + 1));
		}

		return values.toArray(new String[values.size()]);
	}
}
