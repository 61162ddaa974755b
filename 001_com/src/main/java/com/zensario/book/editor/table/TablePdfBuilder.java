/*
 * Turns table HTML into a PdfTable: a PDF-export TableGrid is built without span alignment,
 * addRows converts each slot into a PdfCell and records the mapping in cellMap, and addColumns
 * then reuses those same objects column by column. addRows must therefore run first, and cellMap
 * is replaced on every build call.
 */
package com.zensario.book.editor.table;

import com.zensario.base.tool.code.Language;
import com.zensario.book.editor.content.Caption;
import com.zensario.pdf.component.table.PageElement;
import com.zensario.pdf.component.table.PdfCell;
import com.zensario.pdf.component.table.PdfColumn;
import com.zensario.pdf.component.table.PdfRow;
import com.zensario.pdf.component.table.PdfTable;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * TablePdfBuilder defends against bad table markup and transforms it to the Book PDF object model.
 */
public final class TablePdfBuilder {

    /**
     * Used to syntax-highlight code cells; null leaves them unhighlighted.
     */
    private Language language;
    private Map<TableCell, PdfCell> cellMap;

    public TablePdfBuilder() {
        this(null);
    }

    public TablePdfBuilder(final Language language) {
        this.language = language;
    }

    /**
     * @param rawContent table html
     * @return the PDF table, or null if the content is blank
     */
    public final PdfTable build(String rawContent) {
        if (StringUtils.isBlank(rawContent)) {
            return null;
        }
        // replace tabs with 4 spaces
        rawContent = rawContent.replaceAll("\t", "    ");
        // Uses PDF export, so code cells are wrapped line by line instead of having their code
        // tags stripped.
        TableGrid tableGrid = new TableGrid(rawContent);
        PdfTable pTable = new PdfTable(tableGrid.getTableClass());
        cellMap = new HashMap<TableCell, PdfCell>();

        Caption caption;
        if ((caption = tableGrid.getCaption()) != null) {
            pTable.setCaption(caption.getText());
        }
        addRows(tableGrid, pTable);
        addColumns(tableGrid, pTable);

        return pTable;
    }

    private void addRows(TableGrid tableGrid, PdfTable pTable) {
        // Row numbers run on across sections.
        int rowNum = 0;
        for (TableSection ts : tableGrid.getSections()) {
            for (TableRow tr : ts.getRows()) {
                PdfRow pRow = new PdfRow(pTable, rowNum++);
                for (TableCell cell : tr.getCells()) {
                    PdfCell pCell = cell == null ? null : cellMap.get(cell);
                    if (pCell != null) {
                        // do nothing
                    } else {
                        if (cell == null) {
                            // An empty slot becomes a 1x1 blank cell, marked as a header outside
                            // tbody.
                            pCell = new PdfCell("", !"tbody".equals(ts.getName()));
                            pCell.setRowSpan(1);
                            pCell.setColSpan(1);
                        } else {
                            if (cell instanceof PseudoCell) {
                                PseudoCell spCell = (PseudoCell) cell;
                                // The origin holds the top-left slot of its span, so this
                                // row-by-row walk maps it first and the pseudo slot links to its
                                // PdfCell; the last flag tells whether the slot sits in a
                                // different column from the origin.
                                pCell = new PageElement(cellMap.get(spCell.getWrapped()), cell.isHeader(), spCell.isColumnShifted());
                            } else {
                                // Real cells get rendered content and their class without the
                                // code_cell marker.
                                pCell = new PdfCell(cell.renderContent(language), cell.isHeader());
                                pCell.setCssClass(cell.getCssClass());
                                pCell.setRowSpan(cell.getRowSpan());
                                pCell.setColSpan(cell.getColSpan());
                            }
                        }
                        cellMap.put(cell, pCell);
                    }
                    pRow.addCell(pCell);
                    pCell.setRow(pRow);
                }
                pTable.addRow(pRow, ts.getName());
            }
        }
    }

    private void addColumns(TableGrid tableGrid, PdfTable pTable) {
        for (TableColumn column : tableGrid.getColumns()) {
            PdfColumn pColumn = new PdfColumn(pTable);
            for (TableCell cell : column.getCells()) {
                // Each column lists the shared PdfCells top to bottom; empty slots belong to no
                // column.
                pColumn.addCell(cellMap.get(cell));
            }
            pTable.addColumn(pColumn);
        }
    }
}
