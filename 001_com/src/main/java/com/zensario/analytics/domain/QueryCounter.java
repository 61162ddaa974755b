/*
 * Counts occurrences of one query string and renders it as JSON with the query HTML-escaped by
 * commons-text escapeHtml4.
 */
package com.zensario.analytics.domain;

import com.zensario.json.JsonObject;

import org.apache.commons.text.StringEscapeUtils;

final class QueryCounter {

	private String query;
	private int count;

	QueryCounter(final String query) {
		this.query = query;
	}

	final void increment() {
		++this.count;
	}

	final JsonObject toJson() {
		final JsonObject rootNode = new JsonObject();

		rootNode.put("query", StringEscapeUtils.escapeHtml4(this.query));
		rootNode.put("count", this.count);

		return rootNode;
	}

}
