package com.zensario.pdf.layout;

import com.zensario.pdf.block.RowMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * Table model: rows in document order, split into thead/tbody/tfoot sections. First and last page
 * and y come from RowMetrics.
 */
public final class Table extends RowMetrics
{
    private String name;
    
    private TableCaption caption;
    
    /** Container for the elements in the top row of the table, i.e.,
     * 
     * <thead>
     */
    private Table2 thead;
    
    /** Container for the elements in the main data set, i.e.,
     * <tbody>
     */
    private Table2 tbody;
    
    /** Container for the elements in the bottom row of the table, i.e.,
     * 
     * <tfoot>
     */
    private Table2 tfoot;
    
    /** List of Rows. */
    private List rows = new ArrayList();
    
    private List columns = new ArrayList();    
    
    public Table(String documentName)
    {
        this.name = documentName;
    }
    
    public final TableCaption getCaption()
    {
        // Creates an empty caption on demand, so getCaption never returns null.
        if (caption == null)
        	caption = new TableCaption(null);

        return caption;
    }
    
    public final String getName()
    {
    	return name;
    }
    
    public final void setCaption(String caption)
    {
    	this.caption = new TableCaption(caption);
    }
    
    public final void addRow(Row row, String tag)
    {
 	  // Every row goes into the full list before its section is chosen.
 	  rows.add(row);
 	
 	  Table2 section;
 	
 	  // pick the section for the tag
 	  if ("thead".equals(tag))
 	  {
		  // Sections are created only when a row first uses that tag.
		  if (thead == null)
			  thead = new Table2();
		  
		  section = thead;
	  }
	  else if ("tbody".equals(tag))
 	  {
		  if (tbody == null)
			  tbody = new Table2();
		  
		  section = tbody;
	  }
 	  else if ("tfoot".equals(tag))
 	  {
		  if (tfoot == null)
			  tfoot = new Table2();
		  
		  section = tfoot;
	  }
	  else
		  // we have a problem!
		  section = null;
 	  
 	  section.addRow(row);
    }
    
    public final Table2 getHead()
    {
        return thead;
    }
    
    public final Table2 getBody()
    {
        return tbody;
    } 
    
    public final Table2 getFoot()
    {
        return tfoot;
    }    
    
    /**
     * Return all rows. 
     * 
     * @return
     */
    public final List getRows()
    {
        return rows;
    }
    
    /**
     * Return the columns in this table. 
     * 
     * @return
     */
    public final List getColumns()
    {
    	return columns;
    }
    
    public final boolean hasColumns()
    {
        // True when the table starts and ends on different pages.
        return getFirst() != getLast();
    }
    
    public final float headHeight()
    {
    	Table2 head = thead;
        
        if (head == null)
            return 0;

        // Y decreases down the page, so first minus last is the height; 700 - 660 gives 40.
        return head.getFirstWidth() - head.getLastWidth();
    }    
    
    private Row firstRow()
    {
        return (Row) rows.get(0);
    }

    @SuppressWarnings("unchecked")
	public final void addColumn(TableColumn column)
    {
        columns.add(column);
    }
    
    /**
     * Chooses a section in the same way as addRow, creating it on first use, but adds nothing.
     */
    private Table2 getSection(String tag)
	{
	  Table2 section;
	  
	  // pick the section for the tag
	  if ("thead".equals(tag))
	  {
		  if (thead == null)
			  thead = new Table2();
		  
		  section = thead;
	  }
	  else if ("tbody".equals(tag))
	  {
		  if (tbody == null)
			  tbody = new Table2();
		  
		  section = tbody;
	  }
	  else if ("tfoot".equals(tag))
	  {
		  if (tfoot == null)
			  tfoot = new Table2();
		  
		  section = tfoot;
	  }
	  else
		  // we have a problem!
		  section = null;
	
	  return section;
  }	
        
    @Override
    public final String toString()
    {
        StringBuilder buffer = new StringBuilder();
        
        buffer.append("<" + (caption == null ? null : caption.getText()) + ">\n");
        
        for (Row row : (List<Row>) rows)
        {
            buffer.append(row + "\n");
        }
        
        return buffer.toString();
    }
}
