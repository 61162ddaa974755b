package com.zensario.pdf.lists;

import com.zensario.pdf.indent.RenderContext;
import com.zensario.pdf.layout2.Paragraph;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.style.StyleSheet;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.context.NumberingContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is used to convert plaintext into structured content. 
 */
public final class ListParser
{
    /** Supported list levels and types. */
    private static final String[] LIST_PREFIXES = {"# ", "## ", "### ", "* ", "** ", "*** ", "+ ", "#+ ", "##+ ", "+ ", "*+ ", "**+ "};
    
    /** Name of the parent style. */
    private String styleName;
        
    private RenderContext context;
    
    /** Used by methods that require StyleSheet context. */
    private StyleSheet font;
    
    /** Default style of the element containing the list. This is used to cascade styles. */
    private ComputedStyle textStyle;
    
    /** Boolean used to switch between two list modes. */
    private boolean dryRun;
    
    /** List element currently receiving items. */
    private ListContainer currentList;
    
    /** Element representing the current paragraph. */
    private Paragraph currentParagraph;
    
    /**
     * Create a standard list parser capable of generating a linked list of BaseElements. 
     * 
     * @param styleName Name of the parent style.
     * @param context The properties needed to create a paragraph context.
     * @param textStyle
     */
    public ListParser(String styleName, RenderContext context, ComputedStyle textStyle)
    {
        this(styleName, context, textStyle, false);
    }    
    
    /**
     * Create a simple list parser used for measuring text. 
     * 
     * @param font The styleSheet used.
     */
    public ListParser(StyleSheet font)
    {
    	this.font = font;
    	
    	// styleName, context and textStyle stay null here, and non-list lines are dropped.
    	dryRun = true;
    }    
    
    /**
     * Create a privare parser used for standard lists or with a dryRun flag.
     * 
     * @param styleName
     * @param context
     * @param textStyle
     * @param dryRun
     */
    private ListParser(String styleName, RenderContext context, ComputedStyle textStyle, boolean dryRun)
    {
        this.styleName = styleName;
        
        this.context = context;
        
        this.textStyle = textStyle;
                
        this.dryRun = dryRun;
    }
            
    /**
     * Parse the given string for list directives.  
     * <br><br>
     * Consecutive list lines are collected into one list. Other lines break the list; 
     * outside of a dry run they are gathered into paragraphs, otherwise they are skipped.
     * 
     * @param text
     * @return A collection of one or more structured BaseElements.
     */
    public final List parse(String text)
    {
    	// In a dry run the numbering context is never read, so c stays null and the finally block
    	// must keep skipping it.
    	NumberingContext c = null;
    	
    	String originalSetting = null;
    	
    	if (!dryRun)
    	{
	    	// The first ordered-list counter is saved before any line is parsed and restored in
	    	// the finally block, even if parsing throws. Lists inside this text then leave the
	    	// surrounding numbering as it was.
	    	c = NumberingContext.current();
	
	        // save the current numbering context of ordered lists
			originalSetting = c.getValue(ElementStyle2.ORDERED_LIST1);
	    			
	    	// reset any sub counters so that the lists get numbered properly
	    	c.resetSubCounters(ElementStyle2.ORDERED_LIST);
    	}
    	
    	try
    	{
    		List elements = new ArrayList();
    		
    		// each parse starts with no open list or paragraph
    		currentList = null;
    		currentParagraph = null;
    		
    		// A CRLF pair, a lone LF or a lone CR each ends one line.
    		// Outside a dry run an empty line becomes a " " paragraph line. Trailing empty lines
    		// are dropped by split.
    		String[] lines = text.split("\\r\\n|[\\r\\n]");
    	
    		for (String line : lines)
    			// a list item is good to go
        		if (isListLine(line))
        			addListItem(elements, line);
        		// a list run has been broken
        		else if (!dryRun)
        			appendText(elements, line);
    		
    		return elements;
    	}
    	finally 
    	{
    		// restore the saved numbering
    		if (!dryRun)
    			c.setValue(ElementStyle2.ORDERED_LIST1, originalSetting);
    	}
    }    
    
    /**
     * Add the given line to the current list, starting a new list if needed.
     * 
     * @param elements
     * @param line
     */
    private void addListItem(List elements, String line)
    	{
    		// Only the first character decides the kind, so "+ ", "*+ " and "* " items are all
    		// unordered.
    		boolean ordered = line.startsWith("#");
    		
    		// A new container starts only once appendText has cleared currentList. Later list
    		// lines join it whatever their kind, and the kind of the first line picks the
    		// container style.
    		if (currentList == null)
    		{
    			// a list ends the current paragraph
    			currentParagraph = null;
    			
    			// styleName is null only after the StyleSheet constructor, which sets font and not
    			// context.
    			if (styleName == null)
    				currentList = new ListContainer(font.getStyle(ordered ? "ordered_list" : "unordered_list"));
    			else
    			{
    	    		// get global counter
    				NumberingContext numberingContext = NumberingContext.current();
    	    		
    	    		// restart the sub counters for the new list
    	    		numberingContext.resetSubCounters(ElementStyle2.ORDERED_LIST);
    	    		
    			    currentList = new ListCell(context.lookupStyle(ordered? "ordered_list" : "unordered_list"), styleName, textStyle);
    			    
    			    currentList.setContext(context);
    			}
    		    
    			elements.add(currentList);
    		}
    
    		// Every prefix ends in a space, so "# " never matches "## x" or "#+ x". isListLine has
    		// already ensured one prefix matches.
    		for (String prefix : LIST_PREFIXES)
    		{
	    		if (line.startsWith(prefix))
	    		{
	    			if (ordered)
	    				currentList.addOrderedItem(line.substring(prefix.length()), levelOf(prefix));
	    			else
	    				currentList.addUnorderedItem(line.substring(prefix.length()), levelOf(prefix));
	    			
	    			return;
	    		}
    		}
    	}    
    
    /**
     * Return the list level of the given prefix.
     * 
     * @param prefix
     * @return
     */
    private static ListLevel levelOf(String prefix)
    	{
    		// The length includes the trailing space, and "+" marks the attached form. For example
    		// "# " (2) is FIRST, "### " (4) is THIRD and "*+ " (3) is SECOND_ATTACHED.
    		if (prefix.length() == 2)
    			if (prefix.contains("+"))
    				return ListLevel.FIRST_ATTACHED;
    			else
    				return ListLevel.FIRST;
    		else if (prefix.length() == 3)
    			if (prefix.contains("+"))
    				return ListLevel.SECOND_ATTACHED;
    			else
    				return ListLevel.SECOND;
    		else if (prefix.length() == 4)
    			if (prefix.contains("+"))
    				return ListLevel.THIRD_ATTACHED;
    			else
    				return ListLevel.THIRD;
    		else
    			return null;	
    	}    
    
    /**
     * Append a line that is not a list item to the current paragraph.
     * 
     * @param elements
     * @param line
     */
    private void appendText(List elements, String line)
	{
		// Any non-list line ends the list, so the next list line opens a new container.
		currentList = null;
				
		// An empty line is kept as a single space so the paragraph still gets a line for it.
		if (StringUtils.isEmpty(line)) 
			line = " ";

		if (currentParagraph == null)
		{
			currentParagraph = new Paragraph(line, textStyle);
			
	   		elements.add(currentParagraph);
		}
		else
			currentParagraph.appendText("\n" + line);
	}    
    
    /**
     * Return true if the given text line contains a list directive. 
     * 
     * @param line
     * @return true If the line is delineated as a list item.
     */
    private static boolean isListLine(String line)
	{
		// A line starting with "#" but with no listed prefix, such as "#x", is plain text.
		if (line.startsWith("#") || line.startsWith("*") || line.startsWith("+"))
			for (String prefix : LIST_PREFIXES)
			{
				if (line.startsWith(prefix))
					return true;
			}
		
		return false;
	}    
}
