/*
 * Builds viewer links of the form /r/viewer/book/ plus the ID, e.g. /r/viewer/book/42.
 */
package com.zensario.search;

public class SearchUrlBuilder {
	public String buildBookUrl(String bookId) {
		StringBuilder url = new StringBuilder("/r/viewer/book/");
		url.append(bookId);
		return url.toString();
	}

	public String buildSearchUrl(String query) {
		return "";
	}
}
