/*
 * Assigns a width to each table column by calling setWidth on its CellRow objects, in one of three
 * modes chosen by ColumnWidths. Subclasses supply the line height, which serves as padding, and
 * the text and image measurements. layout is the entry point and must store that padding before
 * any measuring starts. In auto mode the measured content is first written into each column's
 * height and min height, a floor is then applied, and distributeWidths turns those values into
 * widths by settling the largest columns one round at a time. The other modes split the container
 * evenly or use the parsed width list.
 */
package com.zensario.pdf.layout;

import com.zensario.util.AppEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Generic class that calculates cell size
 */
public abstract class CellLayout {

    /**
     * Defines the individual cells or columns
     */
    private List cells;

    /**
     * Defines the column width formatting
     */
    private ColumnWidths widths;

    /**
     * Defines internal padding
     */
    private float cellPadding;

    /**
     * Sum of the heights of all remaining cells
     */
    private float totalSize;

    /**
     * Constructor
     */
    private CellLayout(Table table) {
        this(table, new ColumnWidths(null, null));
    }

    /**
     * Constructor
     */
    public CellLayout(Table table, ColumnWidths widths) {
        // The ArrayList copy constructor makes this list separate from the table's, so
        // distributeWidths can remove entries from it without touching the table's column list.
        this.cells = new ArrayList(table.getColumns());
        this.widths = widths;
    }

    /**
     * Determines which layout method to apply
     */
    public final void layout(float containerWidth) {
        // Returning here means the later divisions by the column count never run with zero
        // columns.
        if (this.cells.isEmpty())
            return;

        // padding used when measuring cell content
        this.cellPadding = this.getLineHeight();
        if (this.widths.isFixed()) {
            // Each column gets the same share, so a 600 wide container with 4 columns gives every
            // column 150.
            float columnWidth = containerWidth / this.cells.size();
            for (Iterator it = this.cells.iterator(); it.hasNext(); ){
                ((CellRow)it.next()).setWidth(columnWidth);
            }
        } else if (this.widths.isAuto()) {
            sizeRows();
            // give every column at least half of an even share
            spreadCellGaps(containerWidth);
            // shift between cells until the table fits
            distributeWidths(containerWidth);
        } else {
            // computeColumnWidths returns an array sized to the count passed in, so its indices
            // line up one to one with this.cells.
            float colWidths[] = this.widths.computeColumnWidths(this.cells.size(), containerWidth);
            for (int i = 0; i < colWidths.length; i++) {
                ((CellRow) this.cells.get(i)).setWidth(colWidths[i]);
            }

        }
    }

    //--------------------------------
    //  Empty methods
    //--------------------------------
    protected abstract float getLineHeight();

    //--------------------------------
    //  Measurement
    //--------------------------------
    protected abstract float measureTextWidth(String string);

    /**
     * Receives only the text between the quotes of an img src attribute, as sizeRows cuts it out.
     */
    protected abstract float measureImageWidth(String source);

    /**
     * Walks every column's elements and stores the widest measured line as the column's height.
     * Image widths plus padding set a lower bound in the column's min height. A spanning cell
     * divides its measure over the rows it spans.
     */
    private void sizeRows() {
        for (Iterator iterator = this.cells.iterator(); iterator.hasNext(); ) {
            CellRow row = (CellRow) iterator.next();
            float height = row.getHeight();
            for (Iterator cellIterator = row.getElements().iterator(); cellIterator.hasNext(); ) {
                Element cell = (Element) cellIterator.next();
                // measure the widest line of the cell
                String text = cell.toString();
                float maxWidth = 0;
                // Each line is measured on its own, and only the widest one counts toward the
                // cell's value.
                String lines[] = text.split("\n");
                for (int i = 0, cnt = lines.length; i < cnt; i++) {
                    String string = lines[i];
                    int pos;
                    int pos2;
                    float imageWidth = 0;
                    // Spanning cells skip this block, so their line measure is only text plus one
                    // padding, and they never raise the min height.
                    if (!cell.hasRowSpan()) {
                        imageWidth = (float) this.cellPadding;
                        // The offset of 10 is the length of the img src marker. The scan resumes
                        // at the closing quote, so every image on the line is added once.
                        for (int j = 0; (pos = string.indexOf("<img src=\"", j)) != -1; j = pos2) {
                            pos2 = string.indexOf("\"", pos + 10);
                            imageWidth += measureImageWidth(string.substring(pos + 10, pos2));
                        }
                        // The min height keeps at least the padding plus the images, and
                        // distributeWidths later reserves this much for each column it has not yet
                        // settled.
                        row.setMinHeight(Math.max(row.getMinHeight(), imageWidth));
                    }
                    // With padding 10, one image of width 40 and text of width 30, this gives 10 +
                    // 40 + 30 + 10 = 90.
                    maxWidth = Math.max(maxWidth, imageWidth + measureTextWidth(AppEnvironment.stripHtmlTags(string)) + (float) this.cellPadding);
                }
                if (cell.hasRowSpan()) {
                    // The divisor comes from getColSpan, even though the condition checks
                    // hasRowSpan.
                    int count = cell.getColSpan();
                    maxWidth /= (float) count;
                    // The current row already takes its share through height below, so only count
                    // minus one following rows are raised. For example, 90 spread over 3 gives 30
                    // to this row and to each of the next two.
                    for (CellRow nextRow = row.nextRow(); nextRow != null && count-- > 1; nextRow = nextRow.nextRow()) {
                        nextRow.setHeight(Math.max(nextRow.getHeight(), maxWidth));
                    }
                }
                // A column's height can only grow here, because it starts from its previous value
                // and takes the maximum over its cells.
                height = Math.max(height, maxWidth);
            }
            row.setHeight(height);
        }
    }

    /**
     * Raises each column's min height to half an even share. With a width of 600 and 3 columns,
     * every min height becomes at least 100.
     */
    private void spreadCellGaps(float containerWidth) {
        float maxWidth = containerWidth / (float) this.cells.size() / 2;
        for (Iterator iterator = this.cells.iterator(); iterator.hasNext(); ) {
            CellRow row = (CellRow) iterator.next();
            row.setMinHeight(Math.max(row.getMinHeight(), maxWidth));
        }
    }

    private float computeTextHeight(CellRow row, Element cell, String text) {
        if (cell.hasRowSpan())
            return 0;
        float imageWidth = (float) this.cellPadding;
        int pos1 = 0;
        int pos2 = 0;
        while ((pos1 = text.indexOf("<img src=\"", pos2)) != -1) {
            pos2 = text.indexOf("\"", pos1 + 10);
            imageWidth += measureImageWidth(text.substring(pos1 + 10, pos2));
        }
        row.setMinHeight(Math.max(row.getMinHeight(), imageWidth));
        return imageWidth;
    }

    /**
     * Each pass either finishes, when one column is left or the rest fit, or it settles every
     * column tied for the largest height and removes those columns. It then repeats with the width
     * that is left.
     */
    private void distributeWidths(float containerWidth) {
        while (!this.cells.isEmpty()) {
            int numHeights = this.cells.size();
            // The last remaining column takes all the width that is left, whatever its measure.
            if (numHeights == 1) {
                ((CellRow) this.cells.get(0)).setWidth(containerWidth);
                return;
            } else {
                this.totalSize = 0;
                for (Iterator it = this.cells.iterator(); it.hasNext(); ) {
                    this.totalSize += ((CellRow)it.next()).getHeight();
                }

                // Only a strict fit takes this path. Heights 100 and 150 in 300 give a slack of
                // 50, so the widths become 125 and 175.
                if (this.totalSize < containerWidth) {
                    float extraWidth = (containerWidth - this.totalSize) / (float) numHeights;
                    for (Iterator it  = this.cells.iterator(); it.hasNext();) {
                        CellRow cell = (CellRow) it.next();
                        cell.setWidth(cell.getHeight() + extraWidth);
                    }
                    return;
                }
                // The column chosen here only supplies the height that the next loop compares
                // against.
                CellRow colRow = null;
                for (Iterator it = this.cells.iterator(); it.hasNext();) {
                    CellRow cell = (CellRow)it.next();
                    if (cell.isTallerThan(colRow))
                        colRow = cell;
                }

                // Every column with exactly the largest height is settled in the same pass and
                // receives the same width.
                List colRows = new ArrayList();
                for (Iterator it = this.cells.iterator(); it.hasNext();) {
                    CellRow cell = (CellRow) it.next();
                    if (colRow.getHeight() == cell.getHeight())
                        colRows.add(cell);
                }

                float rowHeight = ((CellRow) colRows.get(0)).getHeight();
                float totalHeight = 0;
                // Only the columns not being settled in this pass add to minHeight, so their
                // minimums stay reserved.
                float minHeight = 0;
                for (Iterator it = this.cells.iterator(); it.hasNext(); ) {
                    CellRow cell = (CellRow) it.next();
                    if (!colRows.contains(cell))
                        minHeight += cell.getMinHeight();
                    totalHeight += cell.getHeight();
                }

                // The width is the smaller of a proportional share and what remains after the
                // reserved minimums. For example, in 300 with heights 200, 100 and 100, where each
                // 100 column has a minimum of 50, this gives min(150, 200) = 150. The next pass
                // then gives 75 to each of the other two columns.
                float columnWidth = Math.min((containerWidth * rowHeight) / totalHeight, (containerWidth - minHeight) / (float) colRows.size());
                for (Iterator it = colRows.iterator(); it.hasNext();) {
                    CellRow cell = (CellRow) it.next();
                    cell.setWidth(columnWidth);
                    // Removing the settled columns shrinks the pool, so the while loop ends once
                    // the pool is empty.
                    this.cells.remove(cell);
                }

                // The next pass divides only the width that is still unassigned.
                containerWidth -= columnWidth * (float) colRows.size();
            }
        }
    }

    /**
     * Finds the cells that share the largest height
     */
    private List findLargestCells() {
        // find the largest cell
        CellRow largeRow = null;
        for (Iterator it = this.cells.iterator(); it.hasNext();) {
            CellRow cell = (CellRow) it.next();
            if (cell.isTallerThan(largeRow)) {
                largeRow = cell;
            }
        }

        // find other cells that have the same height
        List largeRows = new ArrayList();
        for (Iterator it = this.cells.iterator(); it.hasNext();) {
            CellRow cell = (CellRow) it.next();
            if (largeRow.getHeight() == cell.getHeight())
                largeRows.add(cell);
        }
        return largeRows;
    }

    private boolean fitsWithin(float containerWidth) {
        this.totalSize = 0;
        for (Iterator it = this.cells.iterator(); it.hasNext(); ) {
            CellRow cell = (CellRow) it.next();
            this.totalSize += cell.getHeight();
        }

        if (this.totalSize < containerWidth)
            return true;
        return false;
    }

    private void spreadEvenly(float containerWidth) {
        float width = containerWidth / (float) this.cells.size();
        for (Iterator it = this.cells.iterator(); it.hasNext(); ) {
            CellRow cell = (CellRow) it.next();
            cell.setWidth(width);
        }
    }

    /**
     * Resizes columns based on their content
     */
    private void layoutRows(float containerWidth) {
        for (Iterator rowIter = this.cells.iterator(); rowIter.hasNext(); ) {
            CellRow rowBlock = (CellRow) rowIter.next();
            float height = rowBlock.getHeight();
            for (Iterator cellIter = rowBlock.getElements().iterator(); cellIter.hasNext();) {
                Element cell = (Element)cellIter.next();
                String text = cell.toString();
                float maxWidth = 0;
                String lines[] = text.split("\n");
                for (int i = 0, cnt = lines.length; i < cnt; i++) {
                    String string = lines[i];
                    float imageWidth = 0;
                    int pos1;
                    int pos2;
                    if (!cell.hasRowSpan()) {
                        imageWidth = (float) this.cellPadding;
                        for (int j = 0; (pos1 = string.indexOf("<img src=\"", j)) != -1; j = pos2) {
                            pos2 = string.indexOf("\"", pos1 + 10);
                            imageWidth += measureImageWidth(string.substring(pos1 + 10, pos2));
                        }
                        rowBlock.setMinHeight(Math.max(rowBlock.getMinHeight(), imageWidth));
                    }
                    maxWidth = Math.max(maxWidth, imageWidth + measureTextWidth(AppEnvironment.stripHtmlTags(string)) + (float) this.cellPadding);
                }
                if (cell.hasRowSpan()) {
                    int rowSpan = cell.getColSpan();
                    maxWidth /= (float) rowSpan;
                    for (CellRow extraBlock = rowBlock.nextRow(); extraBlock != null && rowSpan-- > 1; extraBlock = extraBlock.nextRow()) {
                        extraBlock.setHeight(Math.max(extraBlock.getHeight(), maxWidth));
                    }
                }
                height = Math.max(height, maxWidth);
            }
            rowBlock.setHeight(height);
        }
        // give every column at least half of an even share
        float maxWidth = containerWidth / (float) this.cells.size() / 2;
        for (Iterator it = this.cells.iterator(); it.hasNext(); ) {
            CellRow rowBlock = (CellRow) it.next();
            rowBlock.setMinHeight(Math.max(rowBlock.getMinHeight(), maxWidth));
        }
        // shift between cells until the table fits
        distributeWidths(containerWidth);
    }

    /**
     * Resizes the width of columns according to column width attributes
     */
    private void applyColumnWidths(float containerWidth) {
        int numColumns = this.cells.size();
        float colWidths[] = this.widths.computeColumnWidths(numColumns, containerWidth);
        for (int i = 0; i < numColumns; i++) {
            ((CellRow) this.cells.get(i)).setWidth(colWidths[i]);
        }
    }
}
