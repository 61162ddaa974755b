/*
 * Writes search results for the query parameter as text, with the page number taken from path
 * segment 3 and defaulting to 1.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.book.search.IndexManager;

@Route(path="/search")
public class LuceneSearchController extends RequestController {

	public void list() {
		String pageString = getPathSegment(3);
		if (pageString == null) pageString = "1";
		String query = getParameter("query");
		// A non-numeric page segment makes parseInt throw a NumberFormatException.
		writeText(IndexManager.getInstance().search(query, Integer.parseInt(pageString), null));
	}
}
