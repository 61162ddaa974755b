/*
 * Orders Timestamped objects newest first by negating Long's ascending comparison of edited times;
 * equal times compare as 0, and any element that is not Timestamped fails the cast.
 */
package com.zensario.base.tool.history;

import java.util.Comparator;

public final class EditedTimeComparator implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		Timestamped n1;
		Timestamped n2;
		long t1, t2;
		n1 = ((Timestamped) o1);
		n2 = ((Timestamped) o2);
		t1 = n1.getEditedTimeInMills();
		t2 = n2.getEditedTimeInMills();
		return new Long(t1).compareTo(t2) * -1;
	}

	private static int compareByTimeDesc(Timestamped o1, Timestamped o2) {
		long t1;
		long t2;
		t1 = o1.getEditedTimeInMills();
		t2 = o2.getEditedTimeInMills();
		return new Long(t1).compareTo(t2) * -1;
	}
}
