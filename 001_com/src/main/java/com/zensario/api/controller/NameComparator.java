/*
 * Orders ActionRecord objects by ascending getTime values. Any argument that is not an
 * ActionRecord fails with ClassCastException at the cast.
 */
package com.zensario.api.controller;

import com.zensario.base.domain.ActionRecord;

import java.util.Comparator;

final class NameComparator implements Comparator {

    NameComparator(BookApiController controller) {}

    @Override
    public final int compare(Object a, Object b) {
        ActionRecord actionRecord1 = (ActionRecord) a;
        ActionRecord actionRecord2 = (ActionRecord) b;
        return actionRecord1.getTime().compareTo(actionRecord2.getTime());
    }

}
