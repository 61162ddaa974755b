package com.zensario.book.domain;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ListItem.
 */
final class ListItem extends ListNode
{
	private List<ListNode> children = new ArrayList<ListNode>();
	
	/**
	 * Instantiates a new list item.
	 *
	 * @param text the text
	 */
	ListItem(String text)
	{
		this(new ListNode(text));
	}
	
	/**
	 * Instantiates a new list item.
	 *
	 * @param node the node
	 */
	ListItem(ListNode node)
	{
		addChild(node);
	}
	
	/**
	 * Adds the text.
	 *
	 * @param text the text
	 */
	final void addText(String text)
	{
		ListNode item = new ListNode(text);
		addChild(item);
	}
	
	/**
	 * Adds the child.
	 *
	 * @param child the child
	 */
	private void addChild(ListNode child)
	{
		children.add(child);
		child.setParent(this);
	}
	
	/**
	 * Checks if is first of.
	 *
	 * @param element the element
	 * @return true, if is first of
	 */
	final boolean isFirstOf(ListNode element)
	{
		// An item with at most one child always counts as a start; otherwise only its first child
		// does.
		if (children.size() < 2)
		{
			return true;
		}
		
		if (children.get(0) == element)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Gets or adds the sublist.
	 *
	 * @param styleType the style type
	 * @return the sublist
	 */
	final ListGroup getOrAddSublist(StyleType styleType)
	{
		ListGroup g = null;
		
		// The sublist is reused only while it is the last child; text added after it makes the
		// next nested line open a new sublist.
		if (! children.isEmpty())
		{
			ListNode lln = children.get(children.size() - 1);
			if (lln instanceof ListGroup)
			{
				g = (ListGroup) lln;
			}
		}
		
		if (g == null)
		{
			// The sublist keeps the style of its first line; later lines of another style join it.
			g = new ListGroup(styleType);
			g.setParent(this);
			children.add(g);
		}
		
		return g;
	}
	
	@Override
	final void writeHtml(HtmlBuilder html)
	{
		String clazz = null;
		
		// This class is the marker ListDocument.numberConnectedLists searches for.
		if (children.size() > 0 && children.get(0) == NOT_AVAILABLE)
		{
			clazz = "connected_list";
		}
		
		html.openTag("li", "class", clazz);
		
		for (ListNode child : children)
		{
			child.writeHtml(html);
		}
		
		html.openTag("/li");
	}
	
	@Override
	final void render(ListRenderer renderer)
	{
		for (ListNode child : children)
		{
			child.render(renderer);
		}
	}
}
