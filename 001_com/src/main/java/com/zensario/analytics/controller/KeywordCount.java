/*
 * Counts how often one search keyword occurred; a new instance already counts one.
 */
package com.zensario.analytics.controller;

final class KeywordCount {
	String keyword;
	int count;
	
	KeywordCount(String keyword) {
		this.keyword = keyword;
		increment();
	}
	
	final void increment() {
		count++;
	}
}
