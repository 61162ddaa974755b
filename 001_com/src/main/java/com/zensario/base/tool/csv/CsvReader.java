/*
 * Reads UTF-8 comma-separated rows from a file one at a time, returning each row as a String array
 * and null once input is exhausted. The hasMore flag persists across readRow calls, so after end
 * of input is reached every later call returns null without reading. Quoted fields may hold commas
 * and newlines, and a doubled quote yields one quote character.
 */
package com.zensario.base.tool.csv;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class CsvReader implements Closeable {
	private Reader reader;
	public static CsvReader open(File file) {
		try {
			return new CsvReader(new BufferedReader(new InputStreamReader(
				new FileInputStream(file), StandardCharsets.UTF_8)));
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private CsvReader(Reader reader) {
		this.reader = reader;
	}

	/**
	 * Cleared when the reader reports end of input, including a quote as the very last character.
	 */
	private boolean hasMore = true;
	public final String[] readRow() throws IOException {
		if (!this.hasMore) {
			return null;
		} else {
			List<String> cols = new ArrayList<>();
			StringBuilder sb = new StringBuilder(128);
			boolean inQuotes = false;

			while (true) {
				int ch;
				while ((ch = this.reader.read()) != -1) {
					char code = Character.toChars(ch)[0];
					// A quote always consumes the character after it too. Trace of `"a,b",c\n`:
					// quote+'a' opens the field with 'a'; ',' and 'b' are appended while quoted;
					// quote+',' closes it as "a,b"; 'c' is read; '\n' ends the row ["a,b","c"].
					if (code == '"') {
						if ((ch = this.reader.read()) == -1) {
							this.hasMore = false;
							cols.add(sb.toString());
							return cols.toArray(new String[cols.size()]);
						}

						char next = Character.toChars(ch)[0];
						if (next == '"') {
							sb.append('"');
						} else {
							if (!inQuotes) {
								sb.append(next);
								inQuotes = true;
							} else {
								// The character after a closing quote is consumed as the
								// separator; only a newline there ends the row at once.
								cols.add(sb.toString());
								if (next == '\n') {
									return cols.toArray(new String[cols.size()]);
								}

								sb = new StringBuilder(128);
								inQuotes = false;
							}
						}
					} else if (code == ',' && !inQuotes) {
						cols.add(sb.toString());
						sb = new StringBuilder(128);
					} else if (code == '\n') {
						if (inQuotes) {
							sb.append(code);
						} else {
							cols.add(sb.toString());
							return cols.toArray(new String[cols.size()]);
						}
					} else {
						sb.append(code);
					}
				}

				// Input ending in '\n' leaves nothing pending on the next call, so it returns null
				// instead of a row with one empty field.
				this.hasMore = false;
				if (cols.size() == 0 && sb.length() == 0) {
					return null;
				}

				cols.add(sb.toString());
				return cols.toArray(new String[cols.size()]);
			}
		}
	}

	@Override
	public final void close() throws IOException {
		this.reader.close();
	}
}
