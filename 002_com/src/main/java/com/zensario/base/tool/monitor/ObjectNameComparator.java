/*
 * ObjectNameComparator orders JMX object names by comparing their string forms lexicographically.
 */
package com.zensario.base.tool.monitor;

import java.util.Comparator;

import javax.management.ObjectName;

final class ObjectNameComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        // Any argument that is not an ObjectName throws ClassCastException.
        return compareNames((ObjectName) o1, (ObjectName) o2);
    }

    private static int compareNames(ObjectName n1, ObjectName n2) {
        return n1.toString().compareTo(n2.toString());
    }
}
