/*
 * Kinds of content a search can cover: books or forum.
 */
package com.zensario.search;

public enum SearchType {
	BOOK, FORUM;
}
