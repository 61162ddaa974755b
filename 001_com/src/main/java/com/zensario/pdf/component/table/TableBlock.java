package com.zensario.pdf.component.table;

import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.layout.ColumnWidths;
import com.zensario.pdf.layout.Paragraph;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.pdf.syntax.content.BoxPainter;
import com.zensario.theme.Border;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a table out at the cursor, row by row. The columns share the width by the layout
 * setting; each cell shows its content in the table's cell or header cell style, with that
 * style's padding, background and borders. A row that does not fit starts a new page, where the
 * header rows are drawn again.
 */
public final class TableBlock extends PdfComponent {

	private Table table;
	private ColumnWidths setting;
	private ResolvedStyle cellStyle;
	private ResolvedStyle headerStyle;

	public TableBlock(Table table, ColumnWidths setting) {
		this.table = table;
		this.setting = setting;
	}

	public final Table getTable() {
		return table;
	}

	@Override
	protected final void prepareContent() {
		String key = table.getStyleKey();
		setStyle(findStyle(key));
		cellStyle = findStyle(key + "_cell");
		headerStyle = findStyle(key + "_header_cell");
	}

	@Override
	protected final void layout(float width) {
		new TableLayout(table, cellStyle, setting).layout(width);
		List<TableRow> headerRows = table.getHeader() == null ? new ArrayList<>() : table.getHeader().getRows();
		for (TableRow row : table.getRows()) {
			List<Paragraph> texts = new ArrayList<>();
			float height = measure(row, texts);
			if (writer.needsPageBreak(height) && writer.getY() < writer.getGeometry().getContentTop()) {
				writer.newPage();
				if (!headerRows.contains(row)) {
					for (TableRow headerRow : headerRows) {
						List<Paragraph> headerTexts = new ArrayList<>();
						draw(headerRow, headerTexts, measure(headerRow, headerTexts));
					}
				}
			}
			draw(row, texts, height);
		}
	}

	private ResolvedStyle styleOf(TableCell cell) {
		return cell.isHeader() ? headerStyle : cellStyle;
	}

	/**
	 * Makes the paragraph of each cell of the row, in slot order, and returns the row height:
	 * that of its tallest cell with padding. A merged slot gets no paragraph.
	 */
	private float measure(TableRow row, List<Paragraph> texts) {
		float height = 0;
		for (TableCell cell : row.getCells()) {
			if (cell instanceof MergedCell) {
				texts.add(null);
				continue;
			}
			ResolvedStyle style = styleOf(cell);
			Paragraph text = new Paragraph(cell.toString(), style);
			text.setWriter(writer);
			texts.add(text);
			float textWidth = cell.getWidth() - style.getPaddingLeft() - style.getPaddingRight();
			height = Math.max(height, text.getHeight(textWidth) + style.getPaddingTop() + style.getPaddingBottom());
		}
		return height;
	}

	private void draw(TableRow row, List<Paragraph> texts, float height) {
		BoxPainter painter = writer.getBoxPainter();
		float x0 = writer.getX();
		float top = writer.getY();
		float x = x0;
		List<TableCell> cells = row.getCells();
		for (int i = 0; i < cells.size(); i++) {
			TableCell cell = cells.get(i);
			float cellWidth = cell.getWidth();
			Paragraph text = texts.get(i);
			if (text != null) {
				ResolvedStyle style = styleOf(cell);
				if (style.getBackgroundColor() != null) {
					painter.fillRect(x, top, cellWidth, height, style.getBackgroundColor());
				}
				Border border = style.getBorders();
				if (border != null && border != Border.DEFAULT) {
					painter.drawBorder(x, top, x + cellWidth, top, border.getTop());
					// The table style may hide the right border of a row's last cell.
					boolean last = i + Math.max(1, cell.getColSpan()) >= cells.size();
					if (!(last && getDocument().getContext().getTableStyle(table.getStyleKey()).isLastRightBorderHidden())) {
						painter.drawBorder(x + cellWidth, top, x + cellWidth, top - height, border.getRight());
					}
					painter.drawBorder(x, top - height, x + cellWidth, top - height, border.getBottom());
					painter.drawBorder(x, top, x, top - height, border.getLeft());
				}
				float textWidth = cellWidth - style.getPaddingLeft() - style.getPaddingRight();
				float textHeight = text.getHeight(textWidth);
				float room = height - style.getPaddingTop() - style.getPaddingBottom() - textHeight;
				float offset = 0;
				if ("bottom".equals(cell.getVerticalAlign())) {
					offset = Math.max(0, room);
				} else if ("middle".equals(cell.getVerticalAlign())) {
					offset = Math.max(0, room / 2);
				}
				writer.setX(x + style.getPaddingLeft());
				writer.setY(top - style.getPaddingTop() - offset);
				text.render(textWidth);
			}
			x += cell instanceof MergedCell ? cell.getWidth() : cellWidth;
			if (!(cell instanceof MergedCell)) {
				// The slots a column span covers follow the cell and were counted in its width.
				i += Math.max(1, cell.getColSpan()) - 1;
			}
		}
		writer.setX(x0);
		writer.setY(top - height);
	}
}
