/*
 * Draws a sample table, with its caption and borders, between two body paragraphs, in two passes
 * over the cells. The first pass runs with textVisible false and only places the cells: each cell
 * in a row starts at the row's top, and each row ends at its tallest cell. The table, row, column,
 * section and cell borders are then painted from those stored positions. A second pass draws the
 * cell text again with textVisible true. The caption goes above or below the table depending on
 * the caption-side property.
 */
package com.zensario.pdf.preview;

import com.zensario.base.AppHelper;
import com.zensario.book.editor.table.TablePdfBuilder;
import com.zensario.pdf.component.block.BoxMetrics;
import com.zensario.pdf.component.table.MergedCell;
import com.zensario.pdf.component.table.Table;
import com.zensario.pdf.component.table.TableCell;
import com.zensario.pdf.component.table.TableColumn;
import com.zensario.pdf.component.table.TableLayout;
import com.zensario.pdf.component.table.TableRow;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.pdf.style.TableStyle;
import com.zensario.pdf.syntax.document.Page;
import com.zensario.theme.Border;
import com.zensario.theme.BorderSpec;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.block.NavigationLabels;
import com.zensario.theme.numbering.NumberingContext;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Draws a sample table with its caption and borders between two paragraphs
 * of body text, styled by the given style name.
 */
public final class TablePreview extends PdfPreviewPanel {

	private static final long serialVersionUID = 2643812226897832934L;

	/**
	 * Set during drawDocument and read by the border helpers, so those helpers work only after a
	 * drawDocument call.
	 */
	private Table table;

	private TableStyle tableStyle;

	/**
	 * Prefix for every table style name, for example prefix_cell, prefix_header_cell and the table
	 * style itself.
	 */
	private String stylePrefix;

	public TablePreview(String stylePrefix) {
		this.stylePrefix = stylePrefix;
	}

	@Override
	protected final void drawDocument(Graphics2D g) {
		alignIndent("normal");

		// first, calculate table caption indent from numbering if it's placed outside;
		// width and indent values are obtained by measuring the numbering text
		float textIndent = 0;
		NumberingContext context = NumberingContext.createDefault();
		String captionName = "table_caption";
		Style captionStyle = getStyle(captionName).getStyle();
		// The numbering is rendered as HTML, and the regex then removes its tags without greed, so
		// only the visible text is measured.
		String n = captionStyle.getNumbering().renderHtml(context);
		String text = n.replaceAll("<(.|\\n)+?>", "");
		ResolvedStyle numberingStyle = getStyle(captionName + "_n");
		// Stores the measured width on the numbering style before the caption is drawn.
		numberingStyle.updateNumberingWidth(numberingStyle.measureString(text));

		// Only an outside numbering indents the caption. For example, a 30-point numbering text
		// with a 6-point text indent gives 36 points, and a negative sum is held at 0.
		if ("outside".equals(captionStyle.getValue(PropertyType.NUMBERING_POSITION))) {
			float nw = numberingStyle.measureString(text) + numberingStyle.getNumberingTextIndent();
			textIndent = Math.max(0, nw);
		}

		if (textIndent > 0) setXPosition(getXPosition() + AppHelper.pointsToPixels(textIndent));

		drawText(g, NavigationLabels.getLeadingText(getDocumentLocale()), "normal");

		// build the sample table and lay it out
		table = buildSampleTable();
		// Cell widths are laid out for 500 points, the same width used for the table box below.
		new TableLayout(table, styleFor("cell")).layout(500.0F);
		ResolvedStyle tableBodyStyle = styleFor(null);
		tableStyle = tableBodyStyle.getContext().getTableStyle(stylePrefix);

		// Any caption-side value other than "bottom" draws the caption above the table.
		boolean captionBelow = "bottom".equals(tableBodyStyle.getStyle().getValue(PropertyType.CAPTION_SIDE));
		if (captionBelow) {
			advanceByMax("normal", stylePrefix);
		} else {
			advanceByMax("normal", "table_caption");
			drawText(g, n + table.getCaption().getText(), "table_caption");
			advanceByMax("table_caption", stylePrefix);
		}

		float x0 = getXPosition();
		// toRectangle reads these fields as follows: left indent is the x position in pixels, top
		// offset is the width in points, and right indent is the top y position in pixels.
		table.setLeftIndent(x0);
		table.setTopOffset(500);
		table.setRightIndent(yPosition);

		textVisible = false;
		// Each cell starts at the row top y0, and y1 keeps the lowest cell bottom, so the next row
		// begins below the tallest cell.
		for (TableRow row : table.getRows()) {
			float y0 = yPosition;
			float y1 = 0;
			for (TableCell cell : row.getCells()) {
				yPosition = y0;
				drawCell(g, cell);
				setXPosition(getXPosition() + AppHelper.pointsToPixels(cell.getWidth()));
				y1 = Math.max(y1, yPosition);
			}

			for (TableCell cell : row.getCells()) {
				// Every cell in the row is given the same bottom, so all its cell borders share
				// the row's height.
				cell.setBottomOffset(y1);
			}
			setXPosition(x0);
			yPosition = y1;
		}
		table.setBottomOffset(yPosition);

		// Painting order places the outer border first, then row backgrounds, columns, header and
		// footer sections, and cell borders last.
		drawBorder(g, toRectangle(table), tableStyle.getTableBorder());
		drawRowBackgrounds(g);
		drawColumnRules(g);
		drawBorder(g, toRectangle(table.getHeader()), tableStyle.getSectionBorder());
		drawBorder(g, toRectangle(table.getFooter()), tableStyle.getSectionBorder());
		drawCellBorders(g);

		textVisible = true;

		setXPosition(x0);
		// Returns to the table's stored top y, so the second pass draws the text at the same
		// positions the first pass measured.
		yPosition = table.getRightIndent();
		for (TableRow row : table.getRows()) {
			float y0 = yPosition;
			float y1 = 0;
			for (TableCell cell : row.getCells()) {
				yPosition = y0;
				drawCell(g, cell);
				setXPosition(getXPosition() + AppHelper.pointsToPixels(cell.getWidth()));
				y1 = Math.max(y1, yPosition);
			}
			setXPosition(x0);
			yPosition = y1;
		}
		if (captionBelow) {
			advanceByMax(stylePrefix, "table_caption");
			drawText(g, n + table.getCaption().getText(), "table_caption");
			advanceByMax("table_caption", "normal");
		} else {
			advanceByMax(stylePrefix, "normal");
		}
		drawText(g, NavigationLabels.getTrailingText(getDocumentLocale()), "normal");
	}

	private void drawRowBackgrounds(Graphics2D g) {
		for (TableRow row : table.getRows()) {
			drawBorder(g, toRectangle(row), row.isHeader() ? tableStyle.getHeaderRowBorder() : tableStyle.getRowBorder());
		}
	}

	private void drawColumnRules(Graphics2D g) {
		for (TableColumn rule : table.getColumns()) {
			drawBorder(g, toRectangle(rule), tableStyle.getColumnBorder());
		}
	}

	private void drawCellBorders(Graphics2D g) {
		for (TableRow row : table.getRows()) {
			// Cells take the row's first box and bottom before their borders are drawn.
			Page page = row.getFirstBox();
			float rowBottom = row.getBottomOffset();
			List<TableCell> cells = row.getCells();
			int size = cells.size();
			for (int i = 0; i < size; i++) {
				TableCell cell = cells.get(i);
				// Merged cells get no border of their own.
				if (cell instanceof MergedCell) continue;

				cell.setFirstBox(page);
				cell.setBottomOffset(rowBottom);

				Border border = cell.isHeader() ? tableStyle.getHeaderCellBorder() : tableStyle.getCellBorder();
				BorderSpec right = null;
				// the last cell of a row may be drawn without its right border
				if (tableStyle.isLastRightBorderHidden() && i == size - 1) {
					right = border.getRight();
					border.setRight(null);
				}
				drawBorder(g, toRectangle(cell), border);
				if (right != null) {
					border.setRight(right);
				}
			}
		}
	}

	private Rectangle2D.Float toRectangle(BoxMetrics box) {
		Rectangle2D.Float rectangle = new Rectangle2D.Float();
		rectangle.x = box.getLeftIndent(); // xOffset
		// The y position is already in pixels and is not converted, while the width is stored in
		// points and converted here.
		rectangle.y = box.getRightIndent(); // yPosition
		rectangle.width = AppHelper.pointsToPixels(box.getTopOffset()); // width
		rectangle.height = box.getBottomOffset() - rectangle.y; // height
		return rectangle;

	}

	private static void drawBorder(Graphics2D g, Rectangle2D.Float rect, Border border) {
		// A DEFAULT border paints nothing.
		if (border == Border.DEFAULT) return;
		new BorderPainter().paintBorders(g, rect, border);
	}

	private void drawCell(Graphics2D g, TableCell cell) {
		cell.setLeftIndent(getXPosition());
		cell.setRightIndent(yPosition);

		String name = cell.isHeader() ? "header_cell" : "cell";
		ResolvedStyle style = styleFor(name);
		// Padding shifts the start point of the text, and the text width is the cell width less
		// the left and right padding. Both shifts are undone after drawing, so the caller moves x
		// by the full cell width.
		setXPosition(getXPosition() + AppHelper.pointsToPixels(style.getPaddingLeft()));
		yPosition += AppHelper.pointsToPixels(style.getPaddingTop());

		drawText(g, cell.toString(), stylePrefix + "_" + name, cell.getWidth() - style.getPaddingLeft() - style.getPaddingRight(), true);

		setXPosition(getXPosition() - AppHelper.pointsToPixels(style.getPaddingLeft()));
		yPosition += AppHelper.pointsToPixels(style.getPaddingBottom());
		// After the bottom padding, yPosition is the cell bottom that the caller takes the row
		// maximum of.
		cell.setBottomOffset(yPosition);
	}

	/**
	 * A null name gives the table's own style, named by the bare prefix.
	 */
	private ResolvedStyle styleFor(String name) {
		return getStyle(stylePrefix + (name == null ? "" : "_" + name));
	}

	/**
	 * Builds the table from HTML with a caption, a header row, three body rows and a footer row,
	 * each row having four columns.
	 */
	private static Table buildSampleTable() {
		StringBuilder sb = new StringBuilder();

		sb.append("<table>");
		sb.append("<caption>Web Browser</caption>");
		sb.append("<thead>");
		sb.append("<tr>");
		sb.append("<th><p>Name</p></th>");
		sb.append("<th><p>Company</p></th>");
		sb.append("<th><p>URL</p></th>");
		sb.append("<th><p>Version</p></th>");
		sb.append("</tr>");
		sb.append("</thead>");
		sb.append("<tbody>");

		final int ROW_COUNT = 3;
		String[][] data = {// 4 columns X 3 rows
				{"Firefox", "Mozilla", "http://www.mozilla.com/firefox", "3.6.8"},
				{"Safari", "Apple", "http://www.apple.com/safari", "4.05"},
				{"Chrome", "Google", "http://www.google.com/chrome", "4.05"},
		};

		for (int i = 0; i < ROW_COUNT; i++) {
			String[] row = data[i];
			sb.append("<tr>");
			sb.append("<td><p>" + row[0] + "</p></td>");
			sb.append("<td><p>" + row[1] + "</p></td>");
			sb.append("<td><p>" + row[2] + "</p></td>");
			sb.append("<td><p>" + row[3] + "</p></td>");
			sb.append("</tr>");
		}

		sb.append("</tbody>");
		sb.append("<tfoot>");
		sb.append("<tr>");
		sb.append("<th><p>Name</p></th>");
		sb.append("<th><p>Company</p></th>");
		sb.append("<th><p>URL</p></th>");
		sb.append("<th><p>Version</p></th>");
		sb.append("</tr>");
		sb.append("</tfoot>");
		sb.append("</table>");

		return new TablePdfBuilder().build(sb.toString());
	}

}
