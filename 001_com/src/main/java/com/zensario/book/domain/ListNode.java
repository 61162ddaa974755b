package com.zensario.book.domain;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.StyleType;

/**
 * The Class ListNode.
 */
class ListNode
{
	/**
	 * One shared node, tested by identity; each placeholder item calls setParent on it, so its
	 * parent is the item added last.
	 */
	static final ListNode NOT_AVAILABLE = new ListNode("N/A");
	
	private String text;
	private String cssClass;
	private StyleType style;
	private ListNode parent;
	
	/**
	 * Instantiates a new list node.
	 */
	ListNode()
	{
		this(StyleType.NORMAL);
	}
	
	/**
	 * Instantiates a new list node.
	 *
	 * @param text the text
	 */
	ListNode(String text)
	{
		this(text, null);
	}
	
	/**
	 * Instantiates a new list node.
	 *
	 * @param text the text
	 * @param cssClass the css class
	 */
	ListNode(String text, String cssClass)
	{
		this(StyleType.NORMAL);
		this.text = text;
		this.cssClass = cssClass;
	}
	
	/**
	 * Instantiates a new list node.
	 *
	 * @param style the style
	 */
	ListNode(StyleType style)
	{
		this.style = style;
	}
	
	/**
	 * Gets the style type.
	 *
	 * @return the style type
	 */
	final StyleType getStyle()
	{
		return style;
	}
	
	/**
	 * Sets the parent.
	 *
	 * @param parent the new parent
	 */
	final void setParent(ListNode parent)
	{
		this.parent = parent;
	}
	
	/**
	 * Write html.
	 *
	 * @param html the html
	 */
	void writeHtml(HtmlBuilder html)
	{
		html.openTag("p", "class", cssClass).appendText(text).openTag("/p");
	}
	
	/**
	 * Render.
	 *
	 * @param renderer the renderer
	 */
	void render(ListRenderer renderer)
	{
		if (this == NOT_AVAILABLE)
		{
			return;
		}
		
		// Counts ListItem ancestors from -1: text in a top-level item gets 0, in a nested item 1.
		int depth = -1;
		
		ListNode n = this;
		
		while (n != null)
		{
			ListNode p = n.parent;
			
			n = p;
			
			if (p instanceof ListItem)
			{
				depth++;
			}
		}
		
		// Only text inside an item inside a group has both; plain lines and "<br/>" get depth -1.
		if (parent != null && parent.parent != null)
		{
			ListItem i = (ListItem) parent;
			boolean start = i.isFirstOf(this);
			boolean ordered = ((ListGroup) parent.parent).getStyle() == StyleType.ORDERED_LIST ? true : false;
			renderer.onListItem(text, depth, start, ordered);
		}
		else
		{
			renderer.onListItem(text, -1, false, false);
		}
	}
}
