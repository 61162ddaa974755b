/*
 * Collects sheet builders and runs them in order against a fastexcel Workbook that is written to a
 * temporary xlsx file. Sheet and Row each keep their own zero-based counters, so rows and cells
 * are filled strictly in call order.
 */
package com.zensario.excel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.dhatim.fastexcel.Workbook;
import org.dhatim.fastexcel.Worksheet;

/**
 * Builds an Excel (xlsx) file: sheets of rows, a row being header or plain text cells.
 */
public final class ExcelMaker {

	/**
	 * Builders are only stored here; nothing is written until createFile, where the list position
	 * names the sheet, so the second sheet added becomes "Sheet2".
	 */
	private List<Consumer<Worksheet>> sheets = new ArrayList<>();

	public final void addSheet(Consumer<Sheet> builder) {
		sheets.add(worksheet -> builder.accept(new Sheet(worksheet)));
	}

	/**
	 * Writes every sheet to a new temporary file.
	 */
	public final File createFile() {
		try {
			File file = File.createTempFile("excel", ".xlsx");
			// The file lasts only until the JVM exits.
			file.deleteOnExit();
			try (OutputStream out = new FileOutputStream(file)) {
				Workbook workbook = new Workbook(out, "Excel", "1.0");
				for (int i = 0; i < sheets.size(); i++) {
					sheets.get(i).accept(workbook.newWorksheet("Sheet" + (i + 1)));
				}
				// finish runs inside the try block, before the stream closes; any IOException is
				// rethrown unchecked.
				workbook.finish();
			}
			return file;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static final class Sheet {

		private Worksheet worksheet;
		private int rowIndex;

		private Sheet(Worksheet worksheet) {
			this.worksheet = worksheet;
		}

		/**
		 * Widths of the columns from the first one, in characters.
		 */
		public final void setColumnWidths(double... widths) {
			for (int i = 0; i < widths.length; i++) {
				worksheet.width(i, widths[i]);
			}
		}

		public final void writeRows(Runnable writer) {
			writer.run();
		}

		public final void addRow(Consumer<Row> builder) {
			builder.accept(new Row(worksheet, rowIndex++));
		}
	}

	public static final class Row {

		private Worksheet worksheet;
		private int rowIndex;
		private int columnIndex;

		private Row(Worksheet worksheet, int rowIndex) {
			this.worksheet = worksheet;
			this.rowIndex = rowIndex;
		}

		/**
		 * A bold cell.
		 */
		public final void addHeader(String text) {
			// The bold style goes on the current cell before addCell writes the text and moves to
			// the next column.
			worksheet.style(rowIndex, columnIndex).bold().set();
			addCell(text);
		}

		public final void addCell(String text) {
			worksheet.value(rowIndex, columnIndex++, text);
		}
	}
}
