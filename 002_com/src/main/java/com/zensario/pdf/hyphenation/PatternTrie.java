/*
 * Holds TeX-style patterns and exception entries for one hyphenator. addPattern splits each
 * pattern into letters and a digit string, storing an interned digit index on the TrieNode reached
 * by the letters. compact must then run once: it packs the tree into the nodes array and drops the
 * tree, so every pattern has to be added first, and find works only afterward. Each packed node
 * uses four ints: character, first child slot, last slot of the child block, and digit index.
 */
package com.zensario.pdf.hyphenation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.CharUtils;

/**
 * The trie data structure, loaded with hyphenation patterns
 * 
 * 
 */
final class PatternTrie {
    private static int fanout = 4;
    private List exceptions;
    private StringIndex strings;
    private TrieNode root;
    private int[] nodes;

    PatternTrie() {
        this.root = new TrieNode();
        this.exceptions = new ArrayList();
        this.strings = new StringIndex();
    }

    final PatternRule find(final String word) {
        // Index 0 is the root's block, where the search starts for the first character.
        int prevIndex = 0;
        int index = -1;
        int poz = 0;
        final int length = word.length();
        while (poz < length) {
            index = findChild(word.charAt(poz), prevIndex);
            if (index == -1) {
                return null;
            }

            if (poz == length - 1) {
                // The fourth int of the matched node holds the digit index, and 0 means no pattern
                // ends at this node.
                final String digits = strings.lookup(this.nodes[(index + 3)]);
                if (digits != null) {
                    return new PatternRule(word, digits);
                }
            }

            prevIndex = index;

            poz++;
        }
        return null;
    }

    private int findChild(final int c, final int index) {
        // Children sit fanout apart from the first child slot up to the last int of the block. For
        // a first slot of 4 with two children, slots 4 and 8 are checked.
        for (int i = this.nodes[(index + 1)]; i < this.nodes[(index + 2)] + 1; i += fanout) {
            if (this.nodes[i] == c) {
                return i;
            }
        }

        return -1;
    }

    final void compact() {
        // countNodes excludes the root, so one extra block is reserved for it. The root goes at
        // index 0 and its children start at 4.
        this.nodes = new int[fanout * (this.root.countNodes() + 1)];
        this.root.pack(this.nodes, 0, fanout, this.strings);
        this.root = null;
    }

    final ExceptionRule findException(final String word) {
        final Iterator itr = getExceptions().iterator();
        while (itr.hasNext()) {
            final ExceptionRule entry = (ExceptionRule) itr.next();
            if (entry.matches(word)) {
                return entry;
            }
        }

        return null;
    }

    private List getExceptions() {
        return this.exceptions;
    }

    final void addPattern(final String s) {
        final StringBuilder letters = new StringBuilder();
        final StringBuilder digits = new StringBuilder();

        // Each letter also appends a '0' and each digit is kept, so "a1b" gives letters "ab" and
        // digits "010".
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            if (CharUtils.isAsciiNumeric(c)) {
                digits.append(c);
            } else {
                letters.append(c);
                digits.append('0');
            }
        }

        TrieNode current = this.root;
        for (int i = 0; i < letters.length(); i++) {
            final char c = letters.charAt(i);
            // The last letter goes through setValue, which creates or reuses its child and stores
            // the digit index there. A one-letter pattern is therefore stored on a child of the
            // root.
            if (i == letters.length() - 1) {
                current.setValue(c, this.strings.intern(digits.toString()));
            } else {
                current = current.child(c);
            }
        }

    }

    final void addException(final String exception) {
        this.exceptions.add(new ExceptionRule(exception));
    }
}
