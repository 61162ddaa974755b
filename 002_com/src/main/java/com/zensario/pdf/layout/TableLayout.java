/*
 * Repeats a table's head rows on the pages after the one where the table starts.
 * TableElement.render calls layoutHeader right after the head section, which installs an offset
 * page area sized to the head. It later calls layoutBody, after the body, foot and themes, which
 * reinstates the area, redraws the head cells and borders on each further page, and returns the
 * cursor. layoutBody does nothing unless layoutHeader ran first on the same instance.
 */
package com.zensario.pdf.layout;

import com.zensario.pdf.PageArea;
import com.zensario.pdf.PageAreaOffset;
import com.zensario.pdf.indent.RenderContext;
import com.zensario.pdf.block.RowPainter;
import com.zensario.pdf.syntax.pages.Page;
import com.zensario.theme.Borders;

import java.util.List;

/**
 * Lays out the header of a table and repeats it on the table's further pages.
 */
public final class TableLayout 
{
    private Table tableModel;
     
    private TableElement table;
    
    private RenderContext context;
    
    /** Page area used while laying out the table header. */
    private PageAreaOffset headerBox;
        
    TableLayout(TableElement table, RenderContext drawingContext)
    {
        this.table = table;
        
        this.tableModel = table.isBordered();
        
        this.context = drawingContext;
    }

    final void layoutHeader()
    {
        this.headerBox = new PageAreaOffset(context.getPage());
        
        context.setPage(headerBox);
        
        Table model = tableModel;

        Table2 head = model.getHead();
        
        // The offset is the head height plus the cell top padding: a head from y 700 down to 660
        // with padding 4 gives 44.
        float offset = head == null ? 0 : head.getFirstWidth() - head.getLastWidth();

        float paddingTop = context.lookupStyle(tableModel.getName() + "_cell").getPaddingTop();

        headerBox.setOffset(offset + paddingTop);        
    }
   
    final void layoutBody()
    {
        // Only layoutHeader sets headerBox, and render calls it only for tables with a head, so
        // later getHead() calls see one.
        if (headerBox == null)
            return;
        
        context.setPage(headerBox.getChapterFirstPageKey());
        
        Table model = tableModel;

        // A table that starts and ends on one page needs no repeated head.
        boolean printHead = model.getFirst() != model.getLast();
        
        if (!printHead)
            return;
        
        Page start = context.peekCurrent();
        float savedX = context.getX();
        float savedY = context.getY();
        
        PageArea area = context.getPage();
        
        float left1, left2;
        
        // This uses the same edge rule as TableElement.render: the saved x serves pages of the
        // start page's parity, and the other edge shifts by the vertical minus the horizontal
        // margin.
        if (start.isEven())
        {
            left1 = savedX;
            left2 = savedX - area.getVerticalMargin(true) + area.getHorizontalMargin(false);
        }
        else
        {
            left2 = savedX;
            left1 = savedX + area.getVerticalMargin(true) - area.getHorizontalMargin(false);
        }
        
        Borders borders = context.lookupElement(tableModel.getName()).getBorders();
        
        // The walk starts at the first page's getParent(), skipping the page where layoutSection
        // already drew the head.
        Page page = tableModel.getFirst().getParent();
        
        while (true) 
        {
            float top = headerBox.getChapterFirstPageKey().getContentTop();
            
            for (Row row : (List<Row>) tableModel.getHead().getRows())
            {
                page.getContentEnd().setX(page.isEven() ? left1 : left2);
                
                for (GridCell cell : (List<GridCell>) row.getElements())
                {
                    context.setCurrent(page);
                    
                    context.setY(top);
                    
                    // A row height of -1 makes verticalOffset return 0 for any non-negative cell
                    // height, so repeated head cells are top-aligned.
                    table.layoutCell(cell, -1);
                    
                    // Steps x right by the cell's width as GridCell.getTop reports it.
                    page.getContentEnd().advance(cell.getTop());
                }
                
                // Moves down by this row's first-minus-last width, which is its height.
                top -= row.getFirstWidth() - row.getLastWidth();                                    
            }

            // paint the borders of the header rows
            new RowPainter(context.getPage(), tableModel.getHead(), borders).paint();
            
            for (Row r2 : (List<Row>) tableModel.getHead().getRows()) 
            {
                Row row = r2;
                
                Page last = row.getLast();
                
                float lastWidth = row.getLastWidth();
                
                for (GridCell element : (List<GridCell>) row.getElements())
                {
                	GridCell cell = element;
                	
                    if (cell instanceof WrappedElement)
                        continue;
                    
                    // Each cell takes its row's end page and y, so its border box ends at the row
                    // bottom.
                    cell.setLast(last);
                    cell.setLastWidth(lastWidth);
                    
                    Borders borders2 = context.lookupElement(tableModel.getName()).getCellBorders();

                    // paint the borders of each header cell
                    RowPainter p = new RowPainter(context.getPage(), cell, borders2);
                    
                    p.paint();
                }
                
            }
            
            // The walk stops after redrawing on the table's last page; otherwise it continues with
            // getParent().
            if (page == tableModel.getLast())
                break;
            else
                page = page.getParent();
        }

        // Puts the cursor back where layoutBody found it, since the redraws moved it.
        context.setCurrent(start);
        context.setX(savedX);
        context.setY(savedY);
    }
}
