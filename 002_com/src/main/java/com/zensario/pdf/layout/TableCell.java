package com.zensario.pdf.layout;

import com.zensario.pdf.style.ComputedStyle;

public final class TableCell extends CellLayout
{
    private ComputedStyle font;

    /**
     * 
     * @param table
     * @param font Font used by the row.
     */
    public TableCell(Table table, ComputedStyle font)
    {
        // No column widths are given, so both width sources are null.
        this(table, font, new ColumnWidths(null, null));
    }

    /**
     * 
     * @param table
     * @param font Font used by the row.
     * @param columns
     */
    public TableCell(Table table, ComputedStyle font, ColumnWidths columns)
    {
        super(table, columns);

        this.font = font;
    }

    @Override
    protected final float getLineHeight()
    {
        // Reports the sum of horizontal padding as the line height.
        return font.getPaddingRight() + font.getPaddingLeft();
    }

    @Override
    protected final float measureTextWidth(String string)
    {
        return font.measureText(string);
    }

    @Override
    protected final float measureImageWidth(String href)
    {
        // Image widths come from the font provider, not from the text measure.
        return font.getFontProvider().measure(href).getWidth();
    }
}
