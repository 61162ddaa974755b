/*
 * Renders a Word table element as an HTML table. Rows are gathered from the table's direct w:tr
 * children. The first row goes into a thead when hasHeaderRow finds no merged cells in it, and all
 * other rows go into the tbody. A cell that starts a vertical merge gets a rowspan counted down
 * the following rows, and cells that continue a merge are skipped. Each cell's paragraphs go
 * through the shared RunConverter, with numbering labels optionally placed in front.
 */
package com.zensario.book.word.html;

import com.zensario.util.AppEnvironment.XmlDocuments;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class TableConverter {

    /**
     * Shared with the caller. Its per-paragraph state is reset on each toHtml call.
     */
    private RunConverter runs;

    /**
     * May be null, in which case no numbering labels are written.
     */
    private NumberingResolver numbering;

    TableConverter(NumberingResolver numbering, RunConverter runs) {
        this.numbering = numbering;
        this.runs = runs;
    }

    final String toHtml(Element table) {
        // if first row is a header, use thead; render all further rows normally
        StringBuilder builder = new StringBuilder();
        // An empty caption is always written.
        builder.append("<table><caption></caption>");

        List rows = getRows(table);
        // Index of the first tbody row: 1 when row 0 was used as the header, otherwise 0.
        int unusedRowIndex = 0;
        if (hasHeaderRow(rows)) {
            builder.append("<thead>");
            unusedRowIndex++;
            appendRow(builder, (Element) rows.get(0), true);
            builder.append("</thead>");
        }

        builder.append("<tbody>");
        for (int rowIndex = unusedRowIndex; rowIndex < rows.size(); rowIndex++) {
            appendRow(builder, (Element) rows.get(rowIndex), false);
        }
        builder.append("</tbody>");

        builder.append("</table>");
        return builder.toString();
    }

    /**
     * A table with fewer than two rows never gets a thead. Otherwise every cell in the first row
     * must be free of merges: a continued vertical merge, a restart spanning more than one row, or
     * a gridSpan above 1 each disqualify it. For example, with three rows where the first cell
     * restarts and the second row continues it, the span is 2, so the result is false.
     */
    private boolean hasHeaderRow(List rows) {
        // for now we'll use rule: table has header ONLY IF rows.size() >= 2 AND each cell in first row:
        boolean isHeaderRow = false;

        int rowCount = rows.size();
        if (rowCount >= 2) {

            isHeaderRow = true;

            // vertically-merged cells not suitable
            // horizontally-merged cells not suitable

            List cells = getCells((Element) rows.get(0));
            for (int index = 0; index < cells.size(); index++) {
                int verticalCellSpan = 0;
                int columnSpan = 0;

                Element cell = (Element) cells.get(index);
                NodeList vmerges;
                if ((vmerges = cell.getElementsByTagName("w:vMerge")).getLength() > 0) {
                    String val = XmlDocuments.attributeValue(vmerges.item(0), "w:val");
                    // A restart whose next row does not continue it counts as a span of 1 and
                    // still qualifies.
                    if ("restart".equals(val)) {
                        Element row = (Element) cell.getParentNode();
                        verticalCellSpan = countVerticalSpan(row, index);
                    } else {
                        // if vMerge present w/o start attribute, always considered "continue" attribute, so entire table ineligible
                        isHeaderRow = false;
                        break;
                    }
                }

                if (verticalCellSpan <= 1) {
                    if ((columnSpan = getColumnSpan(cell)) > 1) {
                        isHeaderRow = false;
                        break;
                    }
                } else {
                    isHeaderRow = false;
                    break;
                }
            }
        }
        return isHeaderRow;
    }

    private void appendRow(StringBuilder builder, Element row, boolean isHeader) {
        builder.append("<tr>");

        List cells = getCells(row);
        for (int index = 0; index < cells.size(); index++) {
            int rowSpan = 0;
            int colSpan = 0;

            Element cell = (Element) cells.get(index);

            NodeList vmerges;
            // A vMerge with any value other than restart marks a continuation cell. It is skipped
            // because the restart cell above already covers it through its rowspan.
            if ((vmerges = cell.getElementsByTagName("w:vMerge")).getLength() > 0) {
                String val = XmlDocuments.attributeValue(vmerges.item(0), "w:val");
                if ("restart".equals(val)) {
                    Element currentRow = (Element) cell.getParentNode();
                    // The cell's position in this row's w:tc list is passed as the column.
                    rowSpan = countVerticalSpan(currentRow, index);
                } else {
                    continue;
                }
            }

            colSpan = getColumnSpan(cell);

            if (isHeader) {
                builder.append("<th");
            } else {
                builder.append("<td");
            }

            // Spans of 1 or less add no attribute.
            if (rowSpan > 1) {
                builder.append(" rowspan=\"" + rowSpan + "\"");
            }
            if (colSpan > 1) {
                builder.append(" colspan=\"" + colSpan + "\"");
            }
            builder.append("><div>");

            appendParagraphs(builder, cell);

            if (isHeader) {
                builder.append("</div></th>");
            } else {
                builder.append("</div></td>");
            }
        }
        builder.append("</tr>");
    }

    /**
     * Only direct w:tr children are collected. Text nodes and other elements, such as table
     * properties, are skipped, so rows of nested tables are not included.
     */
    private static List getRows(Element table) {
        List rows = new ArrayList<>();
        NodeList children = table.getChildNodes();
        Element child;
        for (int index = 0; index < children.getLength(); index++) {
            if (!(children.item(index) instanceof Element)) {
                continue;
            }
            child = (Element) children.item(index);
            if (child.getTagName().equals("w:tr")) {
                rows.add(child);
            }
        }
        return rows;
    }

    /**
     * As with getRows, only direct w:tc children are kept.
     */
    private static List getCells(Element row) {
        List cells = new ArrayList();
        NodeList children = row.getChildNodes();
        Element child;
        for (int index = 0; index < children.getLength(); index++) {
            if (!(children.item(index) instanceof Element)) {
                continue;
            }
            child = (Element) children.item(index);
            if (child.getTagName().equals("w:tc")) {
                cells.add(child);
            }
        }
        return cells;
    }

    private void appendCell(StringBuilder builder, Element cell, int colNum, boolean isHeader) {
        int rowSpan = 0;
        int colSpan = 0;

        NodeList vmerges;
        if ((vmerges = cell.getElementsByTagName("w:vMerge")).getLength() > 0) {
            String val = XmlDocuments.attributeValue(vmerges.item(0), "w:val");
            if ("restart".equals(val)) {
                Element currentRow = (Element) cell.getParentNode();
                rowSpan = countVerticalSpan(currentRow, colNum);
            } else {
                return;
            }
        }

        colSpan = getColumnSpan(cell);

        if (isHeader) {
            builder.append("<th");
        } else {
            builder.append("<td");
        }

        if (rowSpan > 1) {
            builder.append(" rowspan=\"" + rowSpan + "\"");
        }
        if (colSpan > 1) {
            builder.append(" colspan=\"" + colSpan + "\"");
        }
        builder.append("><div>");

        appendParagraphs(builder, cell);

        if (isHeader) {
            builder.append("</div></th>");
        } else {
            builder.append("</div></td>");
        }
    }

    private void appendParagraphs(StringBuilder builder, Element cell) {
        // getElementsByTagName returns every descendant paragraph in document order, including
        // paragraphs inside nested tables.
        NodeList children = cell.getElementsByTagName("w:p");
        int length = children.getLength();
        for (int index = 0; index < length; index++) {
            if (index > 0) {
                // Paragraphs are separated by a newline, with none before the first.
                builder.append("\n");
            }

            Element para = (Element) children.item(index);

            String label;
            if (numbering != null) {
                if ((label = numbering.label(para)) != null) {
                    // Only labels starting with * or # are written, followed by a space; other
                    // labels are left out.
                    if (label.startsWith("*") || label.startsWith("#")) {
                        builder.append(label + " ");
                    }
                }
            }

            builder.append(runs.toHtml(para));
        }
    }

    /**
     * Starts at 1 for the restart row, then walks the following sibling rows. Each row whose cell
     * at the column has a non-restart vMerge adds one. The walk stops at a missing cell, a new
     * restart, or a cell without vMerge. For example, restart, continue, continue, plain gives 3.
     */
    private int countVerticalSpan(Element startRow, int column) {
        int span = 1;
        Element row = (Element) startRow.getNextSibling();

        while (row != null) {
            Element cell = findCellAt(row, column);
            if (cell == null) {
                break;
            }

            NodeList vmerges;
            if ((vmerges = cell.getElementsByTagName("w:vMerge")).getLength() > 0) {
                String val = XmlDocuments.attributeValue(vmerges.item(0), "w:val");
                if ("restart".equals(val)) {
                    break;
                }
            } else {
                break;
            }

            span++;
            row = (Element) row.getNextSibling();
        }

        return span;
    }

    /**
     * Column 0 maps to the first cell. For any other column, currentColumn accumulates the grid
     * columns covered by cells 0 to index, and the cell after that point is returned. For example,
     * with gridSpans 2, 1, 1 and colNum 2, the first cell ends at column 2, so the second cell is
     * returned. The count rises on every step, so at most one cell can match. The result is null
     * when no cell starts at that column.
     */
    private Element findCellAt(Element row, int colNum) {
        List cells = getCells(row);
        if (cells.size() == 0) {
            return null;
        }

        Element cell = null;
        if (colNum == 0) {
            cell = (Element) cells.get(0);
        } else {
            int index;
            int currentColumn = 0;
            for (index = 0; index < cells.size(); index++) {
                currentColumn++;
                int gridSpan = XmlDocuments.intAttributeValue(
                        ((Element) cells.get(index)).getElementsByTagName("w:gridSpan"), "w:val");
                if (gridSpan > 1) {
                    currentColumn += gridSpan - 1;
                }
                if (currentColumn == colNum && index + 1 < cells.size()) {
                    cell = (Element) cells.get(index + 1);
                }
            }
        }

        return cell;
    }

    /**
     * The span comes from the cell's w:gridSpan w:val. Callers only treat values above 1 as
     * spanning.
     */
    private static int getColumnSpan(Element cell) {
        return XmlDocuments.intAttributeValue(cell.getElementsByTagName("w:gridSpan"), "w:val");
    }

}
