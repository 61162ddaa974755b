/*
 * Orders Map.Entry objects by the string form of their keys, so key 10 sorts before key 9.
 */
package com.zensario.base;

import java.util.Comparator;
import java.util.Map;

final class EntryKeyComparator implements Comparator {

	@Override
	public final int compare(final Object o1, final Object o2) {
		Map.Entry e1 = (Map.Entry) o1;
		Map.Entry e2 = (Map.Entry) o2;
		return e1.getKey().toString().compareTo(e2.getKey().toString());
	}
	
}
