package com.zensario.book.domain;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.ListKind;
import com.zensario.theme.StyleType;
import com.zensario.theme.numbering.NumberingContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The Class ListDocument.
 */
public final class ListDocument
{
	/**
	 * Length of the marker written for an item led by the N/A placeholder; text is inserted right
	 * after it.
	 */
	private static final int CONNECTED_OFFSET = "<li class=\"connected_list\"><p>N/A</p>".length();
	
	private String source;
	private boolean numbered;
	private List<ListNode> elements;
	
	private boolean connected = false;
	
	private ListKind indentType;
	private ListGroup currentList;
	
    /**
     * Instantiates a new list document.
     *
     * @param source the source
     */
    public ListDocument(String source)
    {
    	this(source, false);
    }
    
	/**
	 * Instantiates a new list document.
	 *
	 * @param source the source
	 * @param numbered the numbered
	 */
	public ListDocument(String source, boolean numbered)
	{
		elements = new ArrayList<ListNode>();
		
		if (source == null)
		{
			source = "";
		}
		
		this.source = source;
		this.numbered = numbered;
	}
	
	/**
	 * Checks if is connected.
	 *
	 * @return true, if is connected
	 */
	public final boolean isConnected()
	{
		return connected;
	}
	
	/**
	 * To html.
	 *
	 * @return the string
	 */
	public final String toHtml()
	{
		return toHtml(true);
	}
	
	/**
     * To html.
     *
     * @param init the init
     * @return the string
     */
    public final String toHtml(boolean init)
    {
    	parse(init);
    	
    	HtmlBuilder html = new HtmlBuilder();
    	
    	for (ListNode element : elements)
    	{
    		element.writeHtml(html);
    	}
    	
    	return html.toString();
    }
    
    /**
     * Rewrites one marker only: the second if there are two, using orderedLists2, else the first,
     * using orderedLists1. With orderedLists1 = 3 the sublist gets start="4".
     */
    public final String numberConnectedLists(int orderedLists1, int orderedLists2)
    {
    	// Each call parses again; elements is cleared before each parse.
    	String html = toHtml();
    	
    	int p = html.indexOf("<li class=\"connected_list\"><p>N/A</p>");
    	
    	// continue the numbering of the connected list
    	if (p != -1)
    	{
    		int start;
    		int number;
    		int q = html.indexOf("<li class=\"connected_list\"><p>N/A</p>", p + 1);
    		
    		if (q == -1)
    		{
    			start = p;
    			number = orderedLists1 + 1;
    		}
    		else
    		{
    			start = q;
    			number = orderedLists2 + 1;
    		}
    		
    		// The four characters after the marker, the length of "<ol>", are replaced by the tag
    		// with its start number.
    		if (html.startsWith("<ol>", start + CONNECTED_OFFSET))
    		{
    			html = 
    					html.substring(0, start + CONNECTED_OFFSET) +
    					"<ol start=\"" + number + "\">" + 
    					html.substring(start + CONNECTED_OFFSET + 4);
    		}
    		
    		connected = true;
    	}
    	
    	return html;
    }
    
    /**
     * Gets the indent type.
     *
     * @return the indent type
     */
    public final ListKind getIndentType()
    {
    	return indentType;
    }
    
    public final void render(ListRenderer renderer, boolean init)
    {
    	parse(init);
    	
    	for (ListNode element : elements)
    	{
    		element.render(renderer);
    	}
    }
	
	/**
	 * Parses the source lines.
	 */
	private void parse(boolean init)
	{
		// Each marker must be followed by a space: "##x" is plain text, and "# " never matches "##
		// " lines.
		String [] lines = source.split("\n");
		
		elements.clear();
		currentList = null;
		
		for (String line : lines)
		{
			// blank lines become line breaks unless only lists are parsed
			if (StringUtils.isBlank(line))
			{
				// With init, blank and plain lines are dropped and currentList stays open, so
				// lists split by text merge into one group.
				if (init)
				{
					continue;
				}
				
				// Clearing currentList ends the list; the next list line opens a new group.
				currentList = null;
				elements.add(new ListNode("<br/>", "blank"));
			}
			else if (line.startsWith("# "))
			{
				if (numbered) 
				{
					// The numbering counter advances once per ordered item, only when numbered.
					NumberingContext.current().nextNumber(StyleType.ORDERED_LIST1);
				}
				
				addListLine(1, line);
				indentType = ListKind.ORDERED_LIST1;
			}
			else if (line.startsWith("## "))
			{
				if (numbered)
				{
					NumberingContext.current().nextNumber(StyleType.ORDERED_LIST2);
				}
				
				addListLine(2, line);
				indentType = ListKind.ORDERED_LIST2;
			}
			else if (line.startsWith("### "))
			{
				if (numbered)
				{
					NumberingContext.current().nextNumber(StyleType.ORDERED_LIST3);
				}
				
				addListLine(3, line);
				indentType = ListKind.ORDERED_LIST3;
			}
			else if (line.startsWith("* "))
			{
				addListLine(1, line);
				indentType = ListKind.UNORDERED_LIST1;
			}
			else if (line.startsWith("** "))
			{
				addListLine(2, line);
				indentType = ListKind.UNORDERED_LIST2;
			}
			else if (line.startsWith("*** "))
			{
				addListLine(3, line);
				indentType = ListKind.UNORDERED_LIST3;
			}
			else if (line.startsWith("+ "))
			{
				// "+ " does not start with "*", so it continues an ordered top-level list.
				addConnectedLine(1, line);
			}
			else if (line.startsWith("#+ "))
			{
				addConnectedLine(2, line);
			}
			else if (line.startsWith("##+ "))
			{
				addConnectedLine(3, line);
			}
			else if (line.startsWith("*+ "))
			{
				addConnectedLine(2, line);
			}
			else if (line.startsWith("**+ "))
			{
				addConnectedLine(3, line);
			}
			else
			{
				if (init)
				{
					continue;
				}
				
				currentList = null;
				elements.add(new ListNode(line));
			}
		}
	}
	
	/**
	 * Adds the list line.
	 *
	 * @param level the level
	 * @param line the line
	 */
	private void addListLine(int level, String line)
	{
		StyleType styleType = line.startsWith("*") ? StyleType.UNORDERED_LIST : StyleType.ORDERED_LIST;
		ListGroup lg = listAt(styleType, level);
		// Strips the marker and its space: "## x" at level 2 gives "x".
		lg.addText(line.substring(level + 1));
	}
	
	/**
	 * Adds the connected line.
	 *
	 * @param level the level
	 * @param line the line
	 */
	private void addConnectedLine(int level, String line)
	{
		StyleType styleType = line.startsWith("*") ? StyleType.UNORDERED_LIST : StyleType.ORDERED_LIST;
		ListGroup g = listAt(styleType, level);
		// lastItem adds an N/A placeholder item when the group is still empty.
		ListItem li = g.lastItem();
		li.addText(line.substring(level + 1));
	}
	
	/**
	 * Returns the list at the given level.
	 *
	 * @param styleType the style type
	 * @param level the level
	 * @return the list group
	 */
	private ListGroup listAt(StyleType styleType, int level)
	{
		ListGroup g;
		
		// A top-level group is reused whatever its style: "* " right after "# " lines joins the
		// ordered group.
		if (level == 1)
		{
			if (currentList == null)
			{
				currentList = new ListGroup(styleType);
				elements.add(currentList);
			}
			
			return currentList;
		}
		else if (level == 2)
		{
			// A nested line with no open list gets a placeholder parent item, which renders with
			// class "connected_list".
			if (currentList == null)
			{
				ensureList(styleType);
				currentList.addNode(ListNode.NOT_AVAILABLE);
			}
			
			g = currentList.addSublist(styleType);
			return g;
		}
		else if (level == 3)
		{
			if (currentList == null)
			{
				ensureList(styleType);
				currentList.addNode(ListNode.NOT_AVAILABLE);
			}
			
			g = currentList.addSublist(styleType);
			g = g.addSublist(styleType);
			return g;
		}
		
		// Callers only pass levels 1 to 3.
		return null;
	}
	
	/**
	 * Ensure list.
	 *
	 * @param styleType the style type
	 */
	private void ensureList(StyleType styleType)
	{
		if (currentList == null)
		{
			currentList = new ListGroup(styleType);
			elements.add(currentList);
		}
	}
}
