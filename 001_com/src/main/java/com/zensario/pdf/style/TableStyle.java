package com.zensario.pdf.style;

import com.zensario.theme.Border;
import com.zensario.theme.PropertyType;

/**
 * The borders of the parts of one table style, and whether the last cell of a row shows its
 * right border.
 */
public final class TableStyle {

	private Border tableBorder;
	private Border sectionBorder;
	private Border headerRowBorder;
	private Border headerCellBorder;
	private Border rowBorder;
	private Border columnBorder;
	private Border cellBorder;
	private boolean lastRightBorderHidden;

	/**
	 * Each part is the style of the table's name with a suffix, such as "table_header_cell".
	 */
	TableStyle(PdfContext context, String typeName) {
		tableBorder = context.getStyle(typeName).getBorders();
		sectionBorder = context.getStyle(typeName + "_header").getBorders();
		headerRowBorder = context.getStyle(typeName + "_header_row").getBorders();
		headerCellBorder = context.getStyle(typeName + "_header_cell").getBorders();
		rowBorder = context.getStyle(typeName + "_row").getBorders();
		columnBorder = context.getStyle(typeName + "_column").getBorders();
		cellBorder = context.getStyle(typeName + "_cell").getBorders();
		lastRightBorderHidden = "hide".equals(context.getStyle(typeName).getStyle().getValue(PropertyType.RIGHT_BORDER_OF_LAST_CELL));
	}

	public final Border getTableBorder() {
		return tableBorder;
	}

	public final Border getSectionBorder() {
		return sectionBorder;
	}

	public final Border getHeaderRowBorder() {
		return headerRowBorder;
	}

	public final Border getHeaderCellBorder() {
		return headerCellBorder;
	}

	public final Border getRowBorder() {
		return rowBorder;
	}

	public final Border getColumnBorder() {
		return columnBorder;
	}

	public final Border getCellBorder() {
		return cellBorder;
	}

	public final boolean isLastRightBorderHidden() {
		return lastRightBorderHidden;
	}
}
