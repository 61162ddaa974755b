/*
 * Holds a group's heading text and its entries in insertion order. addEntry returns the new entry
 * so children can be chained onto it.
 */
package com.zensario.theme.block;

import java.util.ArrayList;
import java.util.List;

final class IndexGroup {

    String name;
    List entries = new ArrayList();

    IndexGroup(String name) {
        this.name = name;
    }

    final IndexEntry addEntry(String text) {
        IndexEntry e = new IndexEntry(text);

        entries.add(e);

        return e;
    }
}
