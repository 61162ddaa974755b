package com.zensario.pdf.component.table;

import com.zensario.pdf.layout.ColumnWidths;

import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Sets the width of each column of a table, and of each cell, so the table fills a given width.
 * The layout setting gives the widths as a list, shares the width evenly ("fixed"), or leaves
 * them to the content ("auto"); subclasses measure text in their output's fonts.
 */
public abstract class CellMeasure {

	private Table table;
	private ColumnWidths options;

	protected CellMeasure(Table table, ColumnWidths options) {
		this.table = table;
		this.options = options;
	}

	/**
	 * The room added to each side of a cell's content.
	 */
	protected abstract float getPadding();

	/**
	 * A width for text that measureWidth gives no width for.
	 */
	protected abstract float estimateWidth(String text);

	protected abstract float measureWidth(String text);

	public final void layout(float totalWidth) {
		List<TableColumn> columns = table.getColumns();
		int count = columns.size();
		if (count == 0) {
			return;
		}
		float[] widths;
		if (options != null && !options.isAuto() && !options.isFixed()) {
			widths = options.computeColumnWidths(count, totalWidth);
		} else if (options != null && options.isFixed()) {
			widths = new float[count];
			for (int i = 0; i < count; i++) {
				widths[i] = totalWidth / count;
			}
		} else {
			widths = autoWidths(columns, totalWidth);
		}
		for (int i = 0; i < count; i++) {
			columns.get(i).setWidth(widths[i]);
		}
		// A cell spanning columns takes their widths together.
		for (TableRow row : table.getRows()) {
			List<TableCell> cells = row.getCells();
			for (int i = 0; i < cells.size(); i++) {
				TableCell cell = cells.get(i);
				float width = 0;
				int span = cell instanceof MergedCell ? 1 : Math.max(1, cell.getColSpan());
				for (int j = i; j < i + span && j < count; j++) {
					width += widths[j];
				}
				cell.setWidth(width);
			}
		}
	}

	/**
	 * Each column wants the width of its widest content and needs that of its longest word. The
	 * wanted widths are used, stretched to fill, when they fit; else each column gets what it
	 * needs plus a share of the rest in proportion to what it wants beyond that.
	 */
	private float[] autoWidths(List<TableColumn> columns, float totalWidth) {
		int count = columns.size();
		float[] wanted = new float[count];
		float[] needed = new float[count];
		float padding = 2 * getPadding();
		for (int i = 0; i < count; i++) {
			for (TableCell cell : columns.get(i).getCells()) {
				if (cell == null || cell instanceof MergedCell || cell.getColSpan() > 1) {
					continue;
				}
				String text = plainText(cell.toString());
				wanted[i] = Math.max(wanted[i], width(text) + padding);
				for (String word : text.split("\\s+")) {
					needed[i] = Math.max(needed[i], width(word) + padding);
				}
			}
			wanted[i] = Math.max(wanted[i], needed[i]);
		}
		float sumWanted = 0;
		float sumNeeded = 0;
		for (int i = 0; i < count; i++) {
			sumWanted += wanted[i];
			sumNeeded += needed[i];
		}
		float[] widths = new float[count];
		for (int i = 0; i < count; i++) {
			if (sumWanted == 0) {
				widths[i] = totalWidth / count;
			} else if (sumWanted <= totalWidth) {
				widths[i] = wanted[i] * totalWidth / sumWanted;
			} else if (sumNeeded < totalWidth) {
				widths[i] = needed[i] + (totalWidth - sumNeeded) * (wanted[i] - needed[i]) / (sumWanted - sumNeeded);
			} else {
				widths[i] = needed[i] * totalWidth / sumNeeded;
			}
		}
		return widths;
	}

	private float width(String text) {
		if (text.isEmpty()) {
			return 0;
		}
		float width = measureWidth(text);
		return width > 0 ? width : estimateWidth(text);
	}

	private static String plainText(String markup) {
		if (markup == null) {
			return "";
		}
		return StringEscapeUtils.unescapeHtml4(markup.replaceAll("<[^>]*>", " ")).trim();
	}
}
