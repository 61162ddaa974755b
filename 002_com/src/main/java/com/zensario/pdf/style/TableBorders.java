package com.zensario.pdf.style;

import com.zensario.theme.Border;

import lombok.Getter;
import lombok.Setter;

/**
 * BorderSpec sets for each part of one table style, filled by StyleSheet.getTableBorders.
 */
public final class TableBorders {

	@Getter @Setter
	private Border table;

	@Getter @Setter
	private Border header;

	@Getter @Setter
	private Border headerRow;

	@Getter @Setter
	private Border headerCell;

	@Getter @Setter
	private Border row;

	@Getter @Setter
	private Border column;

	@Getter @Setter
	private Border cell;
}
