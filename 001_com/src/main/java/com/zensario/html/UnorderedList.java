package com.zensario.html;

/**
 * <ul></ul> tag.
 */
public class UnorderedList extends Html {
	
	/**
	 * Constructor
	 */
	public UnorderedList() {
		super("ul");
	}
	
	/**
	 * 
	 * @return a new {@link ListItem} added to this list
	 */
	public final ListItem addListItem() {
		// Returns the new item so the caller can add content to it.
		final ListItem listItem = new ListItem();
		addChild(listItem);
		return listItem;
	}

	public final ListItem addItem() {
		return addListItem();
	}
}
