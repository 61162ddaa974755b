/*
 * Maps digit strings to int indexes in one static table shared by every trie. Index 0 is reserved
 * for the empty string, and lookup reads it as no value, matching unset node slots.
 */
package com.zensario.pdf.hyphenation;

import java.util.ArrayList;
import java.util.List;

/**
 * Use a string index to build a trie tree
 */
final class StringIndex {
    private static List table;

    static {
        table = new ArrayList();
        table.add("");
    }

    static int intern(String s) {
        synchronized (table) {
            // The scan is linear, and an equal string always gets back its existing index.
            int index = table.indexOf(s);
            if (index == -1) {
                table.add(s);
                index = table.size() - 1;
            }

            return index;
        }
    }

    static String lookup(int index) {
        if (index == 0) {
            return null;
        }

        return (String) table.get(index);
    }
}
