package com.zensario.html;

/**
 * <li></li> tag.
 */
public class ListItem extends Html {
	
	/**
	 * Constructor
	 */
	public ListItem() {
		// An li with no attributes. Its content is added as children.
		super("li");
	}
	
}
