package com.zensario.pdf.style;

import com.zensario.theme.Borders;

import lombok.Getter;
import lombok.Setter;

/**
 * Border sets for each part of one table style, filled by StyleSheet.getTableBorders.
 */
public final class TableBorders {

	@Getter @Setter
	private Borders table;

	@Getter @Setter
	private Borders header;

	@Getter @Setter
	private Borders headerRow;

	@Getter @Setter
	private Borders headerCell;

	@Getter @Setter
	private Borders row;

	@Getter @Setter
	private Borders column;

	@Getter @Setter
	private Borders cell;
}
