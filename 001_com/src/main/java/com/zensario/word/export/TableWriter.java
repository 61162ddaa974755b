package com.zensario.word.export;

import com.zensario.base.AppHelper;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.render.ListWriter;
import com.zensario.pdf.component.table.MergedCell;
import com.zensario.pdf.component.table.SectionType;
import com.zensario.pdf.component.table.Table;
import com.zensario.pdf.component.table.TableCell;
import com.zensario.pdf.component.table.TableColumn;
import com.zensario.pdf.layout.ColumnWidths;
import com.zensario.pdf.component.table.TableRow;
import com.zensario.pdf.component.table.TableSection;
import com.zensario.pdf.style.CellStyle;
import com.zensario.theme.Border;
import com.zensario.theme.StyleType;
import com.zensario.word.WordMaker;
import com.zensario.word.writer.DocumentWriter;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class TableWriter.
 */
public final class TableWriter {

	/** The wordMaker object reference. */
	private WordMaker wordMaker;

	/** The ooxml document writer object reference. */
	private DocumentWriter styles;

	/** The background color cache. */
	private Map<String, String> shadingCache = new HashMap<>();

	/**
	 * Instantiates a new table writer.
	 *
	 * @param wordMaker the wordMaker object
	 */
	public TableWriter(WordMaker wordMaker) {
		this.wordMaker = wordMaker;
	}

	/**
	 * Writes the table tag.
	 *
	 * @param writer the target writer
	 * @param table  the table object to add
	 * @param options the table options
	 * @param firstTable is this the first table or not
	 */
	public final void writeTable(final HtmlBuilder writer, Table table, ColumnWidths options, boolean firstTable) {
		if (table == null) {
			return;
		}

		// Kept on the instance because writeCell hands it to ListWriter, so it must be set before
		// any section is written.
		styles = wordMaker.getWriter();

		writer.openTag("w:tbl");

		writer.openTag("w:tblPr");
		writer.emptyTag("w:tblStyle", "w:val", styles.styleFor(StyleType.TABLE, firstTable).getStyleId());
		// Type pct counts fiftieths of a percent, so 5000 spans the full text width.
		writer.emptyTag("w:tblW", "w:w", 5000, "w:type", "pct");
		writer.emptyTag("w:tblLook", "w:val", "04A0", "w:firstRow", 1, "w:lastRow", 0, "w:firstColumn", 1, "w:lastColumn", 0, "w:noHBand", 0, "w:noVBand", 1);
		writer.openTag("/w:tblPr");

		// Runs before the grid and cells, which read column.getWidth(). It gets the same 451.2756
		// width that columnWidth scales from.
		new TableCellMeasure(table, options, wordMaker).layout(451.2756F);

		// Add the column information:
		writer.openTag("w:tblGrid");
		for (TableColumn column : table.getColumns()) {
			writer.emptyTag("w:gridCol", "w:w", columnWidth(column));
		}
		writer.openTag("/w:tblGrid");

		// Header rows go first because w:tblHeader only repeats rows at the top of the table on
		// each new page.
		writeSection(writer, table.getHeader(), SectionType.HEADER, table);
		writeSection(writer, table.getBody(), SectionType.BODY, table);
		writeSection(writer, table.getFooter(), SectionType.FOOTER, table);

		writer.openTag("/w:tbl");
	}

	/**
	 * Write section.
	 *
	 * @param writer the writer
	 * @param section the target section
	 * @param sectionType the section type
	 * @param table  the target table
	 */
	private void writeSection(HtmlBuilder writer, TableSection section, SectionType sectionType, Table table) {

		if (section == null) {
			return;
		}

		for (TableRow row : section.getRows()) {
			writer.openTag("w:tr");
			writer.openTag("w:trPr");
			writer.emptyTag("w:cantSplit");

			if (sectionType == SectionType.HEADER) {
				writer.emptyTag("w:tblHeader");
			}

			writer.openTag("/w:trPr");
			for (TableCell cell : row.getCells()) {
				writeCell(writer, cell, sectionType, table);
			}
			writer.openTag("/w:tr");
		}
	}

	/**
	 * Write cell.
	 *
	 * @param writer the writer
	 * @param cell   the cell
	 * @param sectionType the section type
	 * @param table  the target table
	 */
	private void writeCell(HtmlBuilder writer, TableCell cell, SectionType sectionType, Table table) {
		// Merged placeholders write nothing unless they continue a vertical merge. Horizontal
		// spans are covered by the origin's gridSpan.
		if (cell instanceof MergedCell) {
			TableCell origin = ((MergedCell) cell).getOriginCell();

			TableRow row = cell.getRow();
			TableRow originRow = origin.getRow();

			// A continuation cell is written only in a later row, at the same position in its row
			// as the origin holds in its own row.
			if (origin.isVerticalMerge() && row != originRow && (row.indexOf(cell) == originRow.indexOf(origin))) {
				writer.openTag("w:tc");
				writer.openTag("w:tcPr");
				writeCellProperties(writer, cell);

				if (origin.getColSpan() > 1) {
					writer.emptyTag("w:gridSpan", "w:val", origin.getColSpan());
				}

				// Without a val, w:vMerge continues the merge that the origin opened with restart.
				writer.emptyTag("w:vMerge");
				writer.openTag("/w:tcPr");

				// A table cell must hold at least one paragraph, even when empty.
				writer.emptyTag("w:p");
				writer.openTag("/w:tc");
			}
			return;
		}

		writer.openTag("w:tc");
		writer.openTag("w:tcPr");

		writeCellProperties(writer, cell);

		if (cell.getColSpan() > 1) {
			writer.emptyTag("w:gridSpan", "w:val", cell.getColSpan());
		}

		if (cell.isVerticalMerge()) {
			writer.emptyTag("w:vMerge", "w:val", "restart");
		}

		if (cell.isShaded()) {
			writer.emptyTag("w:shd", "w:val", "clear", "w:color", "auto", "w:fill", shadingColor(table));
		}

		String alignment = cell.getVerticalAlign();
		if (alignment != null) {
			// Word has no "middle", so it is mapped to "center". Other values pass through
			// unchanged.
			if (alignment.equals("middle")) {
				alignment = "center";
			}
			writer.emptyTag("w:vAlign", "w:val", alignment);
		}

		writer.openTag("/w:tcPr");

		// Only body cells get the plain cell style. Header and footer cells both use the header
		// style.
		new ListWriter(styles, cell.toString(), true, cell.isMultiline(), (sectionType == SectionType.BODY) ? StyleType.TABLE_CELL : StyleType.TABLE_HEADER_CELL).writeItems();

		writer.openTag("/w:tc");
	}

	/**
	 * Write cell properties.
	 *
	 * @param writer the target writer
	 * @param cell   the target cell
	 */
	private void writeCellProperties(HtmlBuilder writer, TableCell cell) {
		writer.emptyTag("w:tcW", "w:w", columnWidth(cell.getColumn()), "w:type", "dxa");
	}

	/**
	 * Column width.
	 *
	 * @param column the column
	 * @return the int
	 */
	private static int columnWidth(TableColumn column) {
		if (column == null) {
			return 0;
		}
		// Scales points so that 451.2756 maps to 9224 and truncates the result. A 225.6378 column
		// gives 4612.
		return (int) (9224.0F * column.getWidth() / 451.2756F);
	}

	/**
	 * Calculates the shading color for a table using its associate PDF style.
	 *
	 * @param table the target table
	 * @return the shading color
	 */
	private String shadingColor(Table table) {
		// Colours are cached per style key for this writer's lifetime, and a null key is cached
		// like any other.
		String styleKey = table.getStyleKey();
		if (shadingCache.containsKey(styleKey)) {
			return shadingCache.get(styleKey);
		}

		CellStyle cellStyle = wordMaker.getPdfStyles().lookup(styleKey);

		Color lineColor = null;
		Border border;

		// Takes the first colour found among the top, left and bottom borders. The right border is
		// never consulted.
		if ((border = cellStyle.getTopBorder()) != null) {
			lineColor = border.getColor();
		}

		if (lineColor == null && (border = cellStyle.getLeftBorder()) != null) {
			lineColor = border.getColor();
		}

		if (lineColor == null && (border = cellStyle.getBottomBorder()) != null) {
			lineColor = border.getColor();
		}

		// With no border colour, this falls back to a light grey of RGB 229,229,229.
		if (lineColor == null) {
			lineColor = new Color(229, 229, 229);
		}

		String color = AppHelper.toHexColor(lineColor);

		shadingCache.put(styleKey, color);

		return color;
	}
}
