/*
 * Carries one indexable item: the book id it is filed under, its item id, and named text fields
 * kept in insertion order; putting a key that already exists replaces its value.
 */
package com.zensario.search;

import java.util.LinkedHashMap;
import java.util.Map;

final class SearchDocument {

	private String bookId;
	
	private String itemId;
	
	private Map<String,String> fields = new LinkedHashMap<String,String>();
	
	public SearchDocument(String bookId, String itemId) {
		this.bookId = bookId;
		this.itemId = itemId;
	}
	
	final String getBookId() {
		return this.bookId;
	}
	
	final String getItemId() {
		return this.itemId;
	}
	
	final Map<String, String> getFields() {
		return this.fields;
	}

	final void putField(String key, String value) {
		this.fields.put(key, value);
	}
}
