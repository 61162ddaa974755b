/*
 * Writes a Table as a WordprocessingML w:tbl. writeTable emits the table properties, runs the
 * column layout through TableCellMeasurer, writes the column grid, and then writes the head, body
 * and foot rows. writeCell handles spans: real cells become gridSpan or vMerge restarts, and
 * placeholder cells become merge continuations. Widths laid out in points are converted to twips
 * by the ratio of textWidthTwips to textWidthPt. The styleRegistry field is set at the start of
 * each writeTable call and read by writeCell, so cells are only written through writeTable.
 */
package com.zensario.word.content;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.web.tag.LengthParser;
import com.zensario.book.domain.MarkdownDocument;
import com.zensario.book.domain.RenderContext;
import com.zensario.pdf.model.layout.Cell;
import com.zensario.pdf.model.layout.Column;
import com.zensario.pdf.layout.ColumnWidths;
import com.zensario.pdf.layout.Row;
import com.zensario.pdf.layout.Table;
import com.zensario.pdf.layout.Table2;
import com.zensario.pdf.layout.WrappedElement;
import com.zensario.theme.ElementStyle2;
import com.zensario.word.WordMaker;
import com.zensario.word.part.BodyWriter;

import java.awt.Color;

public final class TableWriter {

    /**
     * Width in points that the table columns are laid out against.
     */
    private static final float textWidthPt = 451.2756F;
    /**
     * Width in twips that the column widths are scaled to.
     */
    private static final float textWidthTwips = 9224.0F;
    private WordMaker wordMaker;
    private BodyWriter styleRegistry;

    public TableWriter(WordMaker wordMaker) {
        this.wordMaker = wordMaker;
    }

    // ── Table ─────────────────────────────────────────────────────────────────

    public final void writeTable(HtmlWriter writer, Table table, ColumnWidths colWidth) {
        if (table == null) {
            return;
        }
        // Taken fresh from the WordMaker on each call. writeCell uses it both for the table style
        // lookup and for rendering cell content.
        styleRegistry = wordMaker.getBodyWriter();
        writer.openTag("w:tbl");

        writer.openTag("w:tblPr");
        writer.emptyTag("w:tblStyle", "w:val", styleRegistry.styleOf(ElementStyle2.TABLE).getId());
        // In WordprocessingML a pct width is given in fiftieths of a percent, so 5000 makes the
        // table span the full text width.
        writer.emptyTag("w:tblW", "w:w", 5000, "w:type", "pct");
        writer.emptyTag("w:tblLook",
                "w:val", "04A0",
                "w:firstRow", 1,
                "w:lastRow", 0,
                "w:firstColumn", 1,
                "w:lastColumn", 0,
                "w:noHBand", 0,
                "w:noVBand", 1);
        writer.openTag("/w:tblPr");

        // Lay out the columns against the text width
        new TableCellMeasurer(table, colWidth, wordMaker).layout(textWidthPt);

        // Column grid, widths in twips
        writer.openTag("w:tblGrid");
        // The grid and every cell width read col.getWidth(), so they are written only after the
        // layout call above.
        for (Column col : table.getColumns()) {
            writer.emptyTag("w:gridCol", "w:w", columnWidthTwips(col));
        }
        writer.openTag("/w:tblGrid");

        // Sections are written in head, body, foot order, and a missing section is skipped.
        writeSection(writer, table.getHead());
        writeSection(writer, table.getBody());
        writeSection(writer, table.getFoot());

        writer.openTag("/w:tbl");
    }

    private void writeSection(HtmlWriter writer, Table2 section) {
        if (section == null) {
            return;
        }
        for (Row row : section.getRows()) {
            writer.openTag("w:tr");
            for (Cell cell : row.getCells()) {
                writeCell(writer, cell);
            }
            writer.openTag("/w:tr");
        }
    }

    private void writeCell(HtmlWriter writer, Cell cell) {
        // A wrapped cell fills a grid slot covered by a span. A continuation is written only when
        // its real cell is in another row and sits at the same index in that row. For example, a
        // real cell at index 2 of row 1 yields a continuation for the wrapped cell at index 2 of
        // row 2, while one at index 3 writes nothing.
        if (cell instanceof WrappedElement wrap) {
            Cell real = wrap.getWrapped();
            Row wrappedRow = cell.getRow();
            Row realRow = real.getRow();
            // Continuation of a vertical merge: the real cell starts the merge in another row
            // at the same position
            if (real.hasColSpan() && wrappedRow != realRow) {
                int idx = wrappedRow.indexOfElement(cell);
                int realIdx = realRow.indexOfElement(real);
                if (idx == realIdx) {
                    writer.openTag("w:tc");
                    writer.openTag("w:tcPr");
                    writeCellWidth(writer, cell);
                    if (real.getColSpan() > 1) {
                        writer.emptyTag("w:gridSpan", "w:val", real.getColSpan());
                    }
                    writer.emptyTag("w:vMerge"); // continue
                    writer.openTag("/w:tcPr");
                    // A table cell must hold at least one paragraph, so the continuation gets an
                    // empty one.
                    writer.emptyTag("w:p");
                    writer.openTag("/w:tc");
                }
            }
            // Every wrapped cell ends here. Those in the real cell's own row write nothing, since
            // its gridSpan already takes their grid columns.
            return;
        }
        writer.openTag("w:tc");
        writer.openTag("w:tcPr");
        writeCellWidth(writer, cell);

        if (cell.getColSpan() > 1) {
            writer.emptyTag("w:gridSpan", "w:val", cell.getColSpan());
        }
        // hasColSpan marks the start of a vertical merge, which the continuation cells written for
        // wrapped cells then extend.
        if (cell.hasColSpan()) {
            writer.emptyTag("w:vMerge", "w:val", "restart");
        }
        if (cell.isHeader()) {
            writer.emptyTag("w:shd", "w:val", "clear", "w:color", "auto", "w:fill", LengthParser.toHex(new Color(0xe5, 0xe5, 0xe5)));
        }
        String va = cell.getVerticalAlign();
        if (va != null) {
            // WordprocessingML has no "middle" value, so it is mapped to "center"; other values
            // such as "top" or "bottom" pass through unchanged.
            if (va.equals("middle")) {
                va = "center";
            }
            writer.emptyTag("w:vAlign", "w:val", va);
        }
        writer.openTag("/w:tcPr");

        // Cell content is rendered as Markdown through styleRegistry with the cell's alignment,
        // not through writer.
        new MarkdownDocument(cell.toString()).renderWith(new RenderContext(styleRegistry, true, cell.getAlign()), false);
        writer.openTag("/w:tc");
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private void writeCellWidth(HtmlWriter writer, Cell cell) {
        writer.emptyTag("w:tcW", "w:w", columnWidthTwips(cell.getColumn()), "w:type", "dxa");
    }

    private static int columnWidthTwips(Column col) {
        if (col == null) {
            return 0;
        }
        // Scales points to twips by 9224/451.2756. A column of 225.6378 pt, half the text width,
        // gives 4612 twips; a null column gives 0.
        return (int) (textWidthTwips * col.getWidth() / textWidthPt);
    }

}
