/*
 * Draws a sample table page preview: leading text, a caption above or below a table built from
 * fixed HTML, the table with its backgrounds and borders, then trailing text. drawPage walks the
 * same rows twice: first with textEnabled false to place every cell and give each row's cells one
 * bottom, then, after the decorations are painted from those positions, again with text enabled to
 * draw cell contents over them. The helpers share the x and y cursor plus the table and
 * tableBorders fields, which drawPage sets before any paint helper runs.
 */
package com.zensario.pdf.preview;

import com.zensario.base.web.tag.LengthParser;
import com.zensario.book.editor.content.PdfTableConverter;
import com.zensario.pdf.layout.table.Column;
import com.zensario.pdf.layout.Row;
import com.zensario.pdf.layout.Table;
import com.zensario.pdf.layout.TableCell;
import com.zensario.pdf.layout.table.CellElement;
import com.zensario.pdf.layout.WrappedElement;
import com.zensario.pdf.block.RowMetrics;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.style.TableBorders;
import com.zensario.pdf.syntax.pages.Page;
import com.zensario.theme.Borders;
import com.zensario.theme.ElementStyle;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.context.NumberingContext;
import com.zensario.theme.block.NavigationLabels;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;

public final class TablePreview extends PagePreview {

    private static final long serialVersionUID = 2643812226897832934L;

    /**
     * Name of the table style; every cell style name is prefixed with it, and it selects the
     * table's borders.
     */
    private String tableId;
    /**
     * Sample table built in drawPage; every paint helper reads its layout.
     */
    private Table table;
    /**
     * Borders looked up for tableId; entries that are Borders.DEFAULT are not painted.
     */
    private TableBorders tableBorders;

    /**
     * Cell styles are looked up as this id plus _cell or _header_cell, and the table style under
     * the id itself.
     */
    public TablePreview(String tableId) {
        this.tableId = tableId;
    }

    @Override
    protected final void drawPage(Graphics2D g) {
        fitDescent("normal");

        float space = 0;
        NumberingContext context = NumberingContext.createDefault();
        String captionStyle = "table_caption";
        ElementStyle style = getStyleFor(captionStyle).getStyle();
        // The caption label comes from the caption style's numbering helper, rendered with a
        // default numbering context.
        String caption = style.getHelper().renderText(context);

        // measure the caption number without markup
        String plainCaption = caption.replaceAll("<(.|\\n)+?>", "");
        ComputedStyle ncs = getStyleFor(captionStyle + "_n");
        // The number style's numbering width is set to the plain caption's measured width before
        // anything is drawn with it.
        ncs.updateNumberingWidth(ncs.measureText(plainCaption));
        // Only an outside numbering position indents the page: space is the number's width plus
        // its text indent, floored at zero, e.g. 30 + 6 = 36, and the x cursor shifts right by
        // that converted amount for everything drawn after.
        if ("outside".equals(style.getPropertyValue(StyleProperty.NUMBERING_POSITION))) {
            space = Math.max(0, ncs.measureText(plainCaption) + ncs.getNumberingTextIndent());
        }
        if (space > 0) {
            setXPos(getXPos() + LengthParser.convertLength(space));
        }

        drawStyledText(g, NavigationLabels.getLeadingText(getTextLocale()), "normal");

        // create something we can draw borders around
        this.table = buildSampleTable();

        // lay out the table at a fixed width
        new TableCell(this.table, getStyle("cell")).setWidth(500);
        
        // cache the borders of this table
        ComputedStyle tableStyle = getStyle(null);
        // Borders are looked up under the table id in the table style's stylesheet and kept for
        // the paint helpers.
        this.tableBorders = tableStyle.getStyleSheet().getBorders(this.tableId);

        // reserve vertical space directly above or below the table
        boolean captionAtBottom = "bottom".equals(tableStyle.getStyle().getPropertyValue(StyleProperty.CAPTION_SIDE));
        // With a bottom caption the gap goes straight from body text to the table; otherwise the
        // caption is drawn first, with a gap on each side.
        if (captionAtBottom) {
            advanceByMax("normal", this.tableId);
        } else {
            advanceByMax("normal", "table_caption");

            // The caption line joins the rendered number with the text of the table's caption
            // element.
            drawStyledText(g, caption + this.table.getCaption().getText(), "table_caption");
            advanceByMax("table_caption", this.tableId);
        }

        // position the table
        float xVal = this.getXPos();
        // Left and top are taken from the cursor, already in pixels, before measuring; the width
        // of 500 matches the wrapper cell above and is converted to pixels later in toRectangle.
        this.table.setLeft(xVal);
        this.table.setWidth(500);
        this.table.setTop(this.yPos);

        // measure the rows and cells without drawing text
        this.textEnabled = false;
        // First pass: with textEnabled false, drawCell places cells and moves the cursor without
        // drawing text.
        for (Row row : (List<Row>) this.table.getRows()) {
            
            float rowY = this.yPos;
            float rowBottom = 0;
            for (Iterator it = row.getElements().iterator(); it.hasNext();) {
                CellElement cell = ((CellElement) it.next());
                // Each cell starts at the row's top, and the row bottom is the lowest cell bottom,
                // e.g. cells ending at 140, 152 and 140 give 152.
                this.yPos = rowY;

                // lay out the cell to get its bottom value
                drawCell(g, cell);

                // update cell x position
                float width = cell.getWidth();
                // The cell width is in layout units, so it is converted before moving the pixel
                // cursor to the next cell.
                setXPos(getXPos() + LengthParser.convertLength(width));

                // track max y position
                rowBottom = Math.max(rowBottom, this.yPos);
            }

            // give every cell of the row the same bottom
            for (Iterator it = row.getElements().iterator(); it.hasNext();) {
                CellElement cell = (CellElement) it.next();
                // Every cell in the row gets the same bottom, so cell borders in a row line up.
                cell.setBottom(rowBottom);
            }

            // set x back to the table's left edge
            setXPos(xVal);

            // continue below this row
            this.yPos = rowBottom;
        }

        // record the table bottom
        this.table.setBottom(this.yPos);

        // Decorations are painted after measuring and before text, in this order: table outline,
        // row backgrounds, column backgrounds, head and foot rows, then cell borders; each later
        // call paints over the earlier ones.
        drawTitle(g);
        drawRowBackgrounds(g);
        drawColumnBackgrounds(g);
        drawHeaderRow(g);
        drawFooterRow(g);

        // draw borders around each cell
        drawCellBorders(g);

        // Second pass repeats the layout from the table top with text enabled, so cell contents
        // land over the decorations at the positions measured in the first pass.
        this.textEnabled = true;
        setXPos(xVal);

        // render the text
        this.yPos = this.table.getTop();
        for (Row row : (List<Row>) this.table.getRows()) {

            float rowY = this.yPos;
            float rowBottom = 0;
            for (Iterator it = row.getElements().iterator(); it.hasNext();) {
                CellElement cell = ((CellElement) it.next());
                this.yPos = rowY;

                drawCell(g, cell);

                // update cell x position
                float width = cell.getWidth();
                setXPos(getXPos() + LengthParser.convertLength(width));

                // track max y position
                rowBottom = Math.max(rowBottom, this.yPos);
            }

            // set x back to the table's left edge
            setXPos(xVal);

            // continue below this row
            this.yPos = rowBottom;
        }

        // draw the caption below the table if requested
        if (captionAtBottom) {
            // With a bottom caption the gaps run from table to caption to body text; otherwise
            // straight from table to body text.
            advanceByMax(this.tableId, "table_caption");

            drawStyledText(g, caption + this.table.getCaption().getText(), "table_caption");
            advanceByMax("table_caption", "normal");
        } else {
            advanceByMax(this.tableId, "normal");
        }
        
        drawStyledText(g, NavigationLabels.getTrailingText(getTextLocale()), "normal");
    }

    /**
     * Draws the table, row, column and cell backgrounds and borders.
     */
    private void drawDecorations(Graphics2D g) {
        // Uses the same paint order as the decoration calls in drawPage; table and tableBorders
        // must be set before it runs.
        drawTitle(g);
        drawRowBackgrounds(g);
        drawColumnBackgrounds(g);
        drawHeaderRow(g);
        drawFooterRow(g);
        drawCellBorders(g);
    }

    /**
     * Paints the table's outer rectangle.
     */
    private void drawTitle(Graphics2D g) {
        // The outline uses the title borders around the whole table's rectangle.
        paintRectangle(g, toRectangle(this.table), this.tableBorders.getTitle());
    }

    private void drawHeaderRow(Graphics2D g) {
        // Head and foot rows both use the body borders around their row metrics.
        paintRectangle(g, toRectangle(this.table.getHeadRowMetrics()), this.tableBorders.getBody());
    }

    private void drawFooterRow(Graphics2D g) {
        paintRectangle(g, toRectangle(this.table.getFootRowMetrics()), this.tableBorders.getBody());
    }

    /**
     * Highlights rows of the table.
     */
    private void drawRowBackgrounds(Graphics2D g) {
        List<Row> rows = this.table.getRows();
        for (Row row : rows) {
            // Rows with a break get the header borders; all other rows get the row borders.
            paintRectangle(g, toRectangle(row), row.hasBreak() ? this.tableBorders.getHeader() : this.tableBorders.getRow());
        }
    }

    /**
     * Highlights columns of the table.
     */
    private void drawColumnBackgrounds(Graphics2D g) {
        // Each column rectangle is painted with the column borders.
        for (Column column : (List<Column>) this.table.getColumns()) {
            paintRectangle(g, toRectangle(column), this.tableBorders.getColumn());
        }
    }

    /**
     * Draws the borders of each cell.
     */
    private void drawCellBorders(Graphics2D g) {
        for (Row row : (List<Row>) this.table.getRows()) {
            // Each cell takes its row's page and bottom before its rectangle is built, so border
            // heights follow the row; WrappedElement cells are skipped and get no border.
            Page page = row.getPage();

            float bottom = row.getBottom();

            for (Iterator it = row.getElements().iterator(); it.hasNext();) {
                CellElement cell = (CellElement) it.next();
                if (cell instanceof WrappedElement) {
                    continue;
                }
                cell.setPage(page);
                cell.setBottom(bottom);
                // Header cells use the header cell borders, all others the plain cell borders.
                Borders cb = cell.isHeader() ? this.tableBorders.getHeaderCell() : this.tableBorders.getCell();
                paintRectangle(g, toRectangle(cell), cb);
            }
        }
    }

    /**
     * Left and top are used as they are while the width is converted to pixels; the height is
     * bottom minus top, e.g. top 100 and bottom 152 give 52.
     */
    private Rectangle2D.Float toRectangle(RowMetrics metrics) {
        Rectangle2D.Float r = new Rectangle2D.Float();
        r.x = metrics.getLeft();
        r.y = metrics.getTop();
        r.width = LengthParser.convertLength(metrics.getWidth());
        r.height = metrics.getBottom() - r.y;
        return r;
    }

    private static void paintRectangle(Graphics2D g, Rectangle2D.Float r, Borders b) {

        // bail if borders are empty
        if (b == Borders.DEFAULT) {
            return;
        }

        BorderPainter painter = new BorderPainter();
        painter.paint(g, r, b);
    }

    /**
     * Draws the given cell at the current position.
     * @param g         Used for drawing on the graphics system in Java.
     * @param cell      The cell to draw.
     */
    private void drawCell(Graphics2D g, CellElement cell) {

        // The cell's top-left is recorded from the cursor before padding is applied, so the cell
        // rectangle includes its padding.
        cell.setLeft(getXPos());
        cell.setTop(this.yPos);

        String styleName = cell.isHeader() ? "header_cell" : "cell";
        ComputedStyle cs = getStyle(styleName);
        float f = cs.getPaddingLeft();
        // Padding moves the pixel cursor, while the text width passed below takes left and right
        // padding in layout units off the cell width, e.g. 125 - 5 - 5 = 120.
        setXPos(getXPos() + LengthParser.convertLength(f));
        f = cs.getPaddingTop();
        this.yPos += LengthParser.convertLength(f);

        float width = cell.getWidth();
        drawStyledString(g, cell.toString(), tableId + "_" + styleName, width - cs.getPaddingLeft() - cs.getPaddingRight(), true);

        // update position of drawing cursor
        f = cs.getPaddingLeft();
        // The left padding is undone so the caller's advance by the full cell width starts from
        // the cell's left edge.
        setXPos(getXPos() - LengthParser.convertLength(f));
        f = cs.getPaddingBottom();
        // The bottom padding is added after the text, so the cell bottom set next includes it.
        this.yPos += LengthParser.convertLength(f);

        // set the bottom of the cell
        cell.setBottom(this.yPos);
    }

    private ComputedStyle getStyle(String name) {
        // A null name selects the table's own style; otherwise the name follows an underscore,
        // e.g. cell gives tableId_cell.
        return getStyleFor(name == null ? tableId : tableId + "_" + name);
    }

    /**
     * Builds a sample table from HTML.
     * @return the converted table
     */
    private static Table buildSampleTable() {
        // The markup has a header row, one body row per entry of the data array and a footer row
        // repeating the headers; PdfTableConverter turns it into the layout table.
        StringBuilder b = new StringBuilder();
        b.append("<table>");
        b.append("<caption>Web Browser</caption>");
        b.append("<thead>");
        b.append("<tr>");
        b.append("<th><p>Name</p></th>");
        b.append("<th><p>Company</p></th>");
        b.append("<th><p>URL</p></th>");
        b.append("<th><p>Version</p></th>");
        b.append("</tr>");
        b.append("</thead>");
        b.append("<tbody>");
        String[][] data = {
            {"Firefox","Mozilla","http://www.mozilla.com/firefox","3.6.8"},
            {"Safari","Apple","http://www.apple.com/safari","4.05"},
            {"Chrome","Google","http://www.google.com/chrome","4.05"}};
        // Each data row becomes one tr with four td cells in array order.
        for (String[] row : data) {
            b.append("<tr>");
            b.append("<td><p>" + row[0] + "</p></td>");
            b.append("<td><p>" + row[1] + "</p></td>");
            b.append("<td><p>" + row[2] + "</p></td>");
            b.append("<td><p>" + row[3] + "</p></td>");
            b.append("</tr>");
        }
        b.append("</tbody>");
        b.append("<tfoot>");
        b.append("<tr>");
        b.append("<th><p>Name</p></th>");
        b.append("<th><p>Company</p></th>");
        b.append("<th><p>URL</p></th>");
        b.append("<th><p>Version</p></th>");
        b.append("</tr>");
        b.append("</tfoot>");
        b.append("</table>");
        PdfTableConverter c = new PdfTableConverter();
        return c.toPdfTable(b.toString());
    }
}
