package com.zensario.book.domain;

/**
 * The Interface ListRenderer.
 */
public interface ListRenderer
{
	
	/**
	 * On list item.
	 *
	 * @param text the text
	 * @param depth the depth
	 * @param start the start
	 * @param ordered the ordered
	 */
	void onListItem(String text, int depth, boolean start, boolean ordered);
}
