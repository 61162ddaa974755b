package com.zensario.book.domain;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ListGroup.
 */
final class ListGroup extends ListNode
{
	private List<ListItem> items = new ArrayList<ListItem>();
	
	/**
	 * Instantiates a new list group.
	 *
	 * @param styleType the style type
	 */
	ListGroup(StyleType styleType)
	{
		super(styleType);
	}
	
	/**
	 * Adds the text.
	 *
	 * @param text the text
	 */
	final void addText(String text)
	{
		ListItem li = new ListItem(text);
		addItem(li);
	}
	
	/**
	 * Adds the node.
	 *
	 * @param node the node
	 */
	final void addNode(ListNode node)
	{
		ListItem li = new ListItem(node);
		addItem(li);
	}
	
	/**
	 * Adds the item.
	 *
	 * @param li the li
	 */
	private void addItem(ListItem li)
	{
		items.add(li);
		li.setParent(this);
	}
	
	/**
	 * Last item.
	 *
	 * @return the list item
	 */
	final ListItem lastItem()
	{
		// Added through addItem, so the placeholder item gets this group as its parent.
		if (items.isEmpty())
		{
			ListItem li = new ListItem(NOT_AVAILABLE);
			addItem(li);
		}
		
		return items.get(items.size() - 1);
	}
	
	/**
	 * Adds the sublist.
	 *
	 * @param styleType the style type
	 * @return the list group
	 */
	final ListGroup addSublist(StyleType styleType)
	{
		// Sublists hang off the last item; an item is created only when the group is empty.
		ListItem li = lastItem();
		ListGroup g = li.getOrAddSublist(styleType);
		return g;
	}
	
	@Override
	final void writeHtml(HtmlBuilder html)
	{
		// Every style except ORDERED_LIST renders as "ul".
		String tag = getStyle() == StyleType.ORDERED_LIST ? "ol" : "ul";
		html.openTag(tag);
		
		for (ListItem item : items)
		{
			item.writeHtml(html);
		}
		
		html.openTag("/" + tag);
	}
	
	@Override
	final void render(ListRenderer renderer)
	{
		for (ListItem item : items)
		{
			item.render(renderer);
		}
	}
}
