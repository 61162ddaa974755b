/*
 * Orders book exports by title with String.compareTo, which is case-sensitive, so "Zebra" sorts
 * before "apple".
 */
package com.zensario.book.library;

import com.zensario.book.domain.BookExport;

import java.util.Comparator;

final class TitleComparator implements Comparator {
	@Override
	public final int compare(Object first, Object second) {
		// A raw Comparator: arguments that are not BookExport throw ClassCastException.
		BookExport s1 = (BookExport) first;
		BookExport s2 = (BookExport) second;
		return s1.getBook().getTitle().compareTo(s2.getBook().getTitle());
	}
}
