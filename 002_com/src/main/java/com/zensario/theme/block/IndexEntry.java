/*
 * Holds one index line and its subentries. addChildren wraps each given string in a new entry and
 * returns this, so calls can be chained.
 */
package com.zensario.theme.block;

import java.util.ArrayList;
import java.util.List;

final class IndexEntry {

    String text;
    List children;

    IndexEntry(String text) {
        this.children = new ArrayList();
        this.text = text;
    }

    final IndexEntry addChildren(String... childText) {
        for (String text : childText) {
            children.add(new IndexEntry(text));
        }

        return this;
    }
}
