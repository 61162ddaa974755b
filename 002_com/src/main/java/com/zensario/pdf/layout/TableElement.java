package com.zensario.pdf.layout;

import com.zensario.pdf.PageArea;
import com.zensario.pdf.indent.BaseElement;
import com.zensario.pdf.indent.SidebarTracker;
import com.zensario.pdf.lists.ListParser;
import com.zensario.pdf.layout2.Paragraph;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.syntax.pages.Page;
import com.zensario.theme.context.BlockKind;
import com.zensario.theme.context.NumberingContext;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Lays out a table and its cells.
 */
public final class TableElement extends BaseElement
{
    private Table table;
    
    private ColumnWidths pageContext;
    
    public TableElement(Table table, ColumnWidths context)
    {
    	this.table = table;
    	
    	this.pageContext = context;
    }

    @Override
    protected final void onAttach()
    {
    	setStyle(findStyle(table.getName()));
    }

	final Table isBordered()
	{
		return table;
	}
    
    /**
     * Render the given table.
     * 
     * @param pageWidth
     */
    @Override
    protected final void render(float pageWidth)
    {
    	ColumnWidths columns = pageContext;
    	
    	float columnWidth = columns.getTotalWidth();
    	
        // A non-zero total from the column widths replaces the width passed in.
        if (columnWidth != 0)
        	pageWidth = columnWidth;
        
        // accommodate sidebars by setting indentation and reducing available page width
		SidebarTracker stack = context.getSidebars();
		
		float left = 0;
		
		// A left sidebar shifts the cursor right and narrows the table; a right one only narrows
		// it. For a width of 500 and a sidebar of 100 the table gets 400.
		if (stack.containsCursor())
		{
		    if (stack.isLeft())
		    {
		        // get the width of the sidebar (margin)
		        left = stack.getWidth();
		        
		        pageWidth -= left;
		        
		        // reduce indentation
		        context.moveRight(left);
		    }
		    else
		        // reduce the page width to account for sidebar
		        pageWidth -= stack.getWidth();
		}  
		
    	NumberingContext c = NumberingContext.current();	
    	
    	// Table mode is set inside try and reset in finally. The left shift after the block is
    	// undone only on normal return.
    	try
    	{
    		// override numbering so that children know that we've entered a table
	    	c.setMode(BlockKind.TABLE);
	    	
	    	// compute the column layout
	    	TableCell table2 = new TableCell(table, findStyle(table.getName() + "_cell"), columns);
	    	
	    	table2.layout(pageWidth);		
	    	
	        // When the header's measured height does not fit, the current paragraph is flushed
	        // before the table starts.
	        if (headerOverflows(table.getHead()))
	            // clear the current paragraph 
	            context.flushCurrent();
	            
	        TableLayout tableLayout = new TableLayout(this, context);
	        
	        PageArea area = context.getPage();
	        
	        // originX is the table's x on even pages and otherX on odd ones, computed as in
	        // TableLayout.
	        float originX;
	        float otherX;
	        
	        // move to the left edge of the page
	        if (context.peekCurrent().isEven())
	        {
	            originX = context.getX();
	            otherX = context.getX() - area.getVerticalMargin(true) + area.getHorizontalMargin(false);
	        }
	        else
	        {
	            otherX = context.getX();
	            originX = context.getX() + area.getVerticalMargin(true) - area.getHorizontalMargin(false);
	        }
	        
	        // record where the table starts
	        table.setLeft(context.getX());
	       
	        // The top field carries the available width and firstWidth the starting y. RowMetrics
	        // fields keep these meanings for cells too, where getTop is a width.
	        table.setTop(pageWidth);
	        
	        table.setFirst(context.peekCurrent());
	        
	        table.setFirstWidth(context.getY());
	        
	        if (table.getHead() != null)
	        {
		        layoutSection(table.getHead(), originX, otherX);
		        
		        // Needs the head rows laid out first, because it reads the head's first and last
		        // y.
		        tableLayout.layoutHeader();
	        }
	        
	        if (table.getBody() != null)
	        {
		        layoutSection(table.getBody(), originX, otherX);
	        }
	
	        if (table.getFoot() != null)
	        {
		        layoutSection(table.getFoot(), originX, otherX);
	        }	
	        
	        // record where the table ends
	        table.setLast(context.peekCurrent());
	        table.setLastWidth(context.getY());
	        
	        // paint the table
	        new ThemeApplier(context, table).applyAllThemes();
	        
	        // Runs after the themes are painted, so repeated header borders are drawn over them.
	        tableLayout.layoutBody();
    	}
    	finally
    	{
    		// leave numbering context in the same state we found it
    		c.resetMode();
    	}
        
        // reset left indentation if applicable
        if (left != 0)
            context.moveRight(-left);
    }
 
    /**
     * Adds each header row's tallest wrapped cell plus vertical padding, then asks whether that
     * height still fits.
     */
    private boolean headerOverflows(Table2 columns)
    {
        if (columns == null)
            return false;

        float widest = 0;

        ComputedStyle font = context.lookupStyle(table.getName() + "_header_cell");
        
        for (Row row : (List<Row>) columns.getRows())
        {
            float tallest = 0;
            
            for (GridCell col : (List<GridCell>) row.getElements())
            {
                Paragraph p = new Paragraph(col.toString(), font, true);
                
                // The text width is the cell width (getTop) minus horizontal padding.
                float width = col.getTop() - font.getPaddingLeft() - font.getPaddingRight();
                
                p.getLines(width);
                
                // After wrapping, getWidth gives the height of the wrapped text.
                tallest = Math.max(tallest, p.getWidth());
            }

            widest += tallest + font.getPaddingTop() + font.getPaddingBottom();                
        }

        return context.advanceColumn(widest);
    }
    
    private float measureRowHeight(Row row)
    {
        float rowHeight = 0;
        
        for (GridCell col : (List<GridCell>) row.getElements())
        {
            // resolves styles
        	ComputedStyle font = col.resolveCellStyle(context, table.getName());
        	
            Paragraph p = new Paragraph(col.toString(), font, true);
            
            p.getLines(col.getTop() - font.getPaddingLeft() - font.getPaddingRight());
            
            float width = p.getWidth();
            
            col.setHeight(width);
            
            rowHeight = Math.max(rowHeight, width);
        }        
        
        return rowHeight;
    }
    
    private void layoutSection(Table2 columns, float left1, float left2)
    {
        // for each row in this table
        for (Row r1 : (List<Row>) columns.getRows())
        {
            Row row = r1;
            
            if (!row.getElements().isEmpty())
            {
	            // based on the left-most element 
	            GridCell first = (GridCell) row.getElements().get(0);
	            
	            // resolve the style of the first cell
	            ComputedStyle font = first.resolveCellStyle(context, table.getName());
	            
	            // if enough room has not been reserved for the first element
	            float bottom = font.getPaddingTop() + font.getAscent();
	            
	            // The room needed for the first line is the top padding plus the ascent.
	            if (context.advanceColumn(bottom))
	            {
	                // move to the next column
	                context.flushCurrent();
	                
	                // before drawing the first row (or cell), move down to match up with text on the other side
	                // then account for top margin of first row
	                context.moveDown(font.getPaddingTop());
	            }
            }
            
            // measure the height of the row
            float rowHeight = measureRowHeight(row);            

            // save current position for reset
            float y = context.getY();
              
            // save current column for reset
            Page page = context.peekCurrent();
            
            // for each column in this row
            for (GridCell element : (List<GridCell>) row.getElements())
            {
                GridCell col = element;
                
                // Each cell starts on the row's page and y, and x moves on by the cell width after
                // each one.
                context.setCurrent(page);

                // reset back to the current row
                float x = context.getX();
                
                context.setY(y);
                
                // layout the cell
                layoutCell(col, rowHeight);
                
                page.getContentEnd().setX(x + col.getTop());
            }
            
            // default page to continue on
            Page farthest = context.getDefaultStyle();
            
            // page of a single-row cell that ends at the bottom of the row
            Page last = null;
            
            float lastWidth = row.getLastWidth();

            // for each column in this row
            for (GridCell col2 : (List<GridCell>) row.getElements())
            {
                GridCell col = col2;
                
                // Column-spanning cells are not used to find where the row ends.
                if (col.hasColSpan())
                    continue;
                
                // A cell whose end y equals the row's last y reached the row bottom, and its page
                // is where the next row continues.
                if (col.getStyle() != null && col.getWidth() == lastWidth)
                    last = col.getStyle();
            }
            
            // Pages are compared by object number, not by reference.
            if (last != null && last.checkObjectNumber() != farthest.checkObjectNumber())
                farthest = last;

            context.setCurrent(farthest);
            
            // move back to the left edge of the table
            context.setX(farthest.isEven() ? left1 : left2);
            
            // move to bottom of row
            context.setY(lastWidth);
        }        
    }
    
    /**
     * Layout the given cell for within the column group. 
     * 
     * @param cell The current GridCell (TD element).
     * @param rowHeight 
     */
    final void layoutCell(GridCell cell, float rowHeight)
    {
        ComputedStyle font = cell.resolveCellStyle(context, table.getName());
        
        // record where the cell starts
        cell.setLeft(context.getX());
        cell.setFirst(context.peekCurrent());
        cell.setFirstWidth(context.getY());
        
        // create some padding 
        context.moveBy(font.getPaddingLeft(), -font.getPaddingTop());
        
        float offsetTop = cell.verticalOffset(rowHeight);
        
        if (offsetTop > 0)
            context.moveDown(-offsetTop);
        
        String cellContent = cell.toString();
        
        if (StringUtils.isNotEmpty(cellContent))
        {
            // determine the cell width 
            float cellWidth = cell.getTop() - font.getPaddingLeft() - font.getPaddingRight();   
            
        	// A new parser for each cell with the table name as style name, so list lines become
        	// ListCell containers and numbering is restored afterwards.
        	List elements = new ListParser(table.getName(), context, font).parse(cellContent);
            
            int size = elements.size();
            
            for (int i = 0; i < size; i++)
            {
            	BaseElement top = (BaseElement) elements.get(i);
	            
	            // if the cell contains a paragraph, use draw the contents (we are unlikely to have block elements)
            	if (top instanceof Paragraph)
            		((Paragraph) top).draw(context, cellWidth);
            	else
            	{
           		    // Half a line of space goes before every non-paragraph element except the
           		    // first, and after every one except the last.
           		    if (i != 0)
           		    	// for style purposes set the initial baseline to align with the text 
           		    	context.moveDown(-font.getLineHeight() / 2);
		            
            		top.layoutWithin(cellWidth);
            		
		            if (i != size - 1)
		            	// for style purposes set the trailing baseline to align more closely to the next cell
		            	context.moveDown(-font.getLineHeight() / 2);            		
            	}
            }
        }
        else 
            // if there is nothing in this cell, move the cell end to the current font size (so the cell is of a height)
            cell.getFirst().getContentEnd().moveBy(0, -font.getFontSize());

        // add some padding after the table cell contents
        context.peekCurrent().getContentEnd().moveBy(-font.getPaddingLeft(), -font.getPaddingBottom());

        // The end page and y recorded here are what layoutSection compares to find the row bottom.
        cell.setStyle(context.peekCurrent());
        
        cell.setWidth(context.getY());
    }
    
    @Override
    public final boolean fits(float spaceLeft, float blockHeight)
    {
   	    // The table fits unless the cursor is within spaceLeft less 30.
   	    return !context.getCursor().isWithin(spaceLeft - 30);
    }    
}
