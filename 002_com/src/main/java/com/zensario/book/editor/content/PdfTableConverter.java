/*
 * Converts table HTML into a PdfTable. It parses the markup into the Table grid, copies the
 * caption, walks sections and rows to build PdfRows, and then builds one RowLayout per grid
 * column. These steps must run in this order because appendRows fills cellMap, which maps each
 * grid Cell to its PdfCell, and both PseudoCell wrapping and appendColumns look cells up there.
 * Each toPdfTable call replaces cellMap, so the map only describes the table most recently
 * converted.
 */
package com.zensario.book.editor.content;

import com.zensario.pdf.layout.table.PdfCell;
import com.zensario.pdf.layout.table.PdfRow;
import com.zensario.pdf.layout.table.PdfTable;
import com.zensario.pdf.layout.table.RowLayout;
import com.zensario.pdf.layout.WrappedElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public final class PdfTableConverter {

    private Map cellMap;

    public PdfTableConverter() {
    }

    /**
     * Returns null, not an empty table, for null or empty input.
     */
    public final PdfTable toPdfTable(String tblHtml) {
        if (StringUtils.isEmpty(tblHtml))
            return null;

        Table tbl = new Table(tblHtml);
        PdfTable pdfTbl = new PdfTable(tbl.getTableClass());
        this.cellMap = new HashMap();

        // add caption
        appendCaption(tbl, pdfTbl);

        // add rows
        appendRows(tbl, pdfTbl);

        // add columns
        appendColumns(tbl, pdfTbl);

        return pdfTbl;
    }

    private static void appendCaption(Table tbl, PdfTable pdfTbl) {
        Caption caption = tbl.getCaption();
        if (null != caption)
            pdfTbl.setCaption(caption.getText());
    }

    private void appendRows(Table tbl, PdfTable pdfTbl) {
        for (Iterator it = tbl.getSections().iterator(); it.hasNext(); ) {
            Section section = (Section) it.next();
            for (Iterator rowIt = section.getRows().iterator(); rowIt.hasNext(); ) {
                Row row = (Row) rowIt.next();

                PdfRow pdfRow = new PdfRow(pdfTbl);

                for (Iterator cellIt = row.getCells().iterator(); cellIt.hasNext(); ) {
                    Cell cell = (Cell) cellIt.next();
                    PdfCell pdfCell = getOrCreatePdfCell(section, cell);
                    pdfRow.addElement(pdfCell);
                    pdfCell.setRowOwner(pdfRow);
                }

                pdfTbl.addRow(pdfRow, section.getName());
            }
        }
    }

    /**
     * Column lists only hold non-null cells, so empty grid slots appear in rows but in no column
     * layout.
     */
    private void appendColumns(Table tbl, PdfTable pdfTbl) {
        for (Iterator it = tbl.getColumns().iterator(); it.hasNext(); ) {
            Column col = (Column) it.next();
            RowLayout layout = new RowLayout(pdfTbl);

            for (Iterator colIt = col.getCells().iterator(); colIt.hasNext(); ) {
                Cell cell = (Cell) colIt.next();
                layout.addCell((PdfCell) cellMap.get(cell));
            }

            pdfTbl.addRowLayout(layout);
        }
    }

    /**
     * A null slot skips the map lookup and gets a fresh empty cell each time, flagged as a header
     * outside tbody. A PseudoCell becomes a WrappedElement around its origin's PdfCell, which must
     * already be in cellMap; row-major traversal provides this because the origin occupies the
     * top-left slot of its span.
     */
    private PdfCell getOrCreatePdfCell(Section section, Cell cell) /* NO_UCD */ {
        PdfCell pdfCell = null == cell ? null : (PdfCell) cellMap.get(cell);
        if (null == pdfCell) {
            if (null == cell) {
                pdfCell = new PdfCell("", !"tbody".equals(section.getName()));
                pdfCell.setRowSpan(1);
                pdfCell.setColSpan(1);
            } else if (cell instanceof PseudoCell) {
                PseudoCell pcell = (PseudoCell) cell;
                pdfCell = new WrappedElement((PdfCell) cellMap.get(pcell.getOrigin()), cell.isHeader(), pcell.isShifted());
            } else {
                pdfCell = new PdfCell(cell.getContent(), cell.isHeader());
                pdfCell.setStyle(cell.getCssClass());
                pdfCell.setRowSpan(cell.getRowSpan());
                pdfCell.setColSpan(cell.getColSpan());
            }
            cellMap.put(cell, pdfCell);
        }
        return pdfCell;
    }

}
