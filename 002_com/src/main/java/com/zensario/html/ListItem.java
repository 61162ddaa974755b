package com.zensario.html;

/**
 * HTML li element.
 *
 */
public final class ListItem extends Element {
	/**
	 * Constructor.
	 */
	public ListItem() {
		// Content comes only from children that callers add; "li" is closed after them.
		super("li");
	}
}
