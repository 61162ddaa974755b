/*
 * Orders Editable items newest first; any other object fails the cast with ClassCastException.
 */
package com.zensario.base.tool.timeline;

import java.util.Comparator;

public final class EditedTimeComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        Editable t1 = (Editable) o1;
        Editable t2 = (Editable) o2;
        Long ts1 = new Long(t1.getEditedTimeInMills());
        Long ts2 = t2.getEditedTimeInMills();
        // Example: o1 = 200 and o2 = 100 give -(1) = -1, so 200 sorts first.
        return -ts1.compareTo(ts2);
    }
}
