package com.zensario.html;

/**
 * HTML 'ul' element.
 *
 */
public final class UnorderedList extends Element {
	/**
	 * Constructor.
	 */
	public UnorderedList() {
		super("ul");
	}

	/**
	 * Create and add list item.
	 * @return The item
	 */
	public ListItem addItem() {
		// The item is returned so the caller can fill it; items keep insertion order.
		final ListItem item = new ListItem();
		this.addChild(item);
		return item;
	}
}
