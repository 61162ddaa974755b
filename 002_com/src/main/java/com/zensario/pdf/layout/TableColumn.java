/*
 * Groups a table's grid cells and keeps a height that never falls below its recorded minimum. Its
 * end page and end width come from the owning table, and nextRow finds the group listed after it
 * in the table's columns.
 */
package com.zensario.pdf.layout;

import com.zensario.pdf.syntax.pages.Page;

import java.util.List;

public final class TableColumn extends ElementGroup
{
    private Table table;
    
    private float height;
    
    private float minHeight;
    
    public TableColumn(Table table)
    {
        this.table = table;
    }
    
    /**
     * Matches by identity in the table's column list and returns null for the last entry or for
     * one not in the list.
     */
    public final TableColumn nextRow()
    {
        List rows = table.getColumns();
        
        for (int i = 0; i < rows.size(); i++ )
            if (this == rows.get(i) && i < rows.size() - 1)
                return (TableColumn) rows.get(i + 1);
        
        return null;
    }
    
    @Override
    public final Page getLast()
    {
        return table.getLast();
    }
    
    @Override
    public final float getLastWidth()
    {
        return table.getLastWidth();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void addElement(GridCell element)
    {
        // Linking the cell first lets GridCell.getTop read this group's top.
        element.setColumn(this);
        
        super.addElement(element);
    }
    
    /**
     * Return the greatest height of all cells in the group. 
     * 
     * @return
     */
    final float getHeight()
    {
        return height;
    }
    
    final void setHeight(float height)
    {
        this.height = height;
    }
    
    final float getMinHeight()
    {
        return minHeight;
    }
    
    final void setMinHeight(float height)
    {
        this.minHeight = height;

        // A height of 12 with minimum 15 becomes 15; with minimum 8 it stays 12.
        this.height = Math.max(this.height, height);        
    }
    
    final boolean isTallerThan(TableColumn column)
    {
        // Any group is taller than a null one, and equal heights give false.
        if (column == null)
            return true;
        
        return height > column.height;
    }    
}
