package com.zensario.pdf.layout;

import com.zensario.pdf.indent.RenderContext;
import com.zensario.pdf.block.RowMetrics;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.style.OverrideStyle;
import com.zensario.pdf.syntax.pages.Page;

/**
 * A HTML/PDF TD (table data) tag. 
 */
public class GridCell extends RowMetrics
{
	/** Text content of the cell. */
	private String content;
	
	/** Indicates if the cell is a header. */
	private boolean header;
	
	private String align;
	
	private String verticalAlign;
	
	private int colSpan;
	
	private int rowSpan;    
		
	private TableColumn column;
		
	private Row row;
		
	private WrappedElement rowOwner;
	
	/**
	 * Holds the page the cell's content ended on, set by layoutCell.
	 */
	private Page style;
	
	/**
	 * Holds the y where the cell's content ended, set by layoutCell.
	 */
	private float width;
	
	/** Indicates the height of the cell's content. */
	private float height;

	public GridCell(String paragraph, boolean header)
	{
		this.content = paragraph;
		
		this.header = header;
	}

	final void setRowOwner(WrappedElement rowOwner)
	{
		this.rowOwner = rowOwner;
	}
    
	public final String getAlign()
	{
		return align;
	}

	/**
	 * Parse the given value for alignment. 
	 * 
	 * @param className
	 */
	public final void parseAlignment(String className)
	{
	  if (className == null)
		  return;

	  // to_right, to_center, to_justify
	  if (className.contains("to_right"))
	      align = "right";
	  else if (className.contains("to_center"))
	      align = "center";
	  else if (className.contains("to_justify"))
	      align = "justify";
	  else if (className.contains("to_left"))
	      align = "left";

	  if (className.contains("to_bottom"))
	      verticalAlign = "bottom";
	  else if (className.contains("to_middle"))
	      verticalAlign = "middle";
	}

	public final String getVerticalAlign()
	{
		return verticalAlign;
	}

	/**
	 * Return the vertical offset for the given row height. 
	 * 
	 * @param offset
	 * @return
	 */
	public final float verticalOffset(float offset)
	{
		// No shift without vertical alignment or when content is taller than the row. For a row of
		// 50 and content of 30, middle gives 10 and bottom gives 20.
		if (verticalAlign == null || offset < height)
			return 0;

		if ("bottom".equals(verticalAlign))
			return offset - height;
		// middle
		else
			return (offset - height) / 2;
	}    
	
	public final boolean hasColSpan()
	{
	    return colSpan > 1;
	}
	
	public final void setColSpan(int colSpan)
	{
	  this.colSpan = colSpan;
	}
	
	public final int getColSpan()
	{
	    return rowSpan;
	}     
	
	public final boolean hasRowSpan()
	{
	    return rowSpan > 1;
	}
		
	public final void setRowSpan(int rowSpan)
	{
	  this.rowSpan = rowSpan;
	}	

  /**
   * Return true if the cell is part of a header. 
   * 
   * @return
   */
  public final boolean isHeader()
  {
      return header;
  } 	
  
  public final TableColumn getColumn()
  {
      return column;
  }

	final void setColumn(TableColumn column)
	{
		this.column = column;
	}
	
	public final Row getRow()
	{
	    return row;
	}
    
	public final void setRow(Row row)
	{
	  this.row = row;
	}
	
	@Override
    public final float getLeft()
    {
        return super.getLeft();
    }	
	
    public Page getStyle()
    {
    	return style;
    }
    
    public final void setStyle(Page style)
    {
    	this.style = style;
    }
	
	@Override
    public final Page getLast()
    {
        // A cell owned by a wrapping element ends where the owner's row ends.
        return rowOwner != null ? ((GridCell) rowOwner).row.getLast() : super.getLast();
    }	
    
    @Override
    public final float getLastWidth()
    {
        return rowOwner != null ? ((GridCell) rowOwner).row.getLastWidth() : super.getLastWidth();
    }    
    
    public float getWidth()
    {
    	return width;
    }

    public final void setWidth(float width)
    {
    	this.width = width;    
    }
    
    /**
     * Set the measured height of the cell's content. 
     * 
     * @param height
     */
    public final void setHeight(float height)
    {
    	this.height = height;
    }
    
    @Override
    public float getTop()
    {
        // A row-spanning cell adds up getTop of rowSpan consecutive columns, stopping at the last
        // one. With rowSpan 2 and columns of 20 and 30 that gives 50.
        if (hasRowSpan())
        {
            float top = 0;
            
            int index = 0;
            
            for (TableColumn nextRow = column; nextRow != null && index < rowSpan; nextRow = nextRow.nextRow(), index++)
                top += nextRow.getTop();

            return top;
        }
        else
            return column == null ? 10 : column.getTop();        
    }

	/**
	 * Resolve the style of this cell.
	 * 
	 * @param context
	 * @param tableName
	 * @return
	 */
	final ComputedStyle resolveCellStyle(RenderContext context, String tableName)
	{
		// if this is a header cell
		ComputedStyle font = context.lookupStyle(header ? tableName + "_header_cell" : tableName + "_cell");
		
	    // override alignment
	    if (align != null && !align.equals(font.getTextAlign()))
	    {
	        // An existing OverrideStyle is changed in place; otherwise the looked-up style is
	        // wrapped.
	        OverrideStyle f = font instanceof OverrideStyle ? (OverrideStyle) font : new OverrideStyle(font);
	        f.setTextAlign(align);  
	        
	        return f;
	    }
	    
	    return font;
	}

	@Override
	public String toString()
	{
	    return content;
	}	


}
