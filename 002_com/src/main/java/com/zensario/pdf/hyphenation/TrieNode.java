/*
 * Builds the mutable tree that PatternTrie fills before compact. child creates children lazily by
 * character, and setValue stores a digit index on a pattern's last letter. countNodes sizes the
 * flat array, and pack writes each node's children as one contiguous block of 4-int slots,
 * recursing into each child and returning the next free slot.
 */
package com.zensario.pdf.hyphenation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A trie node
 * 
 */
final class TrieNode {
    private Map children;
    private int value;

    final TrieNode child(final char c) {
        if (this.children == null) {
            this.children = new HashMap();
        }
        
        if (this.children.containsKey(c)) {
            return (TrieNode) this.children.get(c);
        }

        final TrieNode result = new TrieNode();
        this.children.put(c, result);

        return result;
    }

    final void setValue(final char c, final int value) {
        final TrieNode child = child(c);
        child.value = value;
    }

    private boolean hasValue() {
        if (value > 0) {
            return true;
        }

        return false;
    }

    final int countNodes() {
        // The count covers descendants only, so a leaf returns 0 and compact adds one slot for the
        // root.
        if (this.children == null) {
            return 0;
        }
        
        int i = this.children.size();
        final Iterator itr = this.children.values().iterator();
        
        while (itr.hasNext()) {
            final TrieNode child = (TrieNode) itr.next();
            i += child.countNodes();
        }

        return i;
    }

    /**
     * Write this node and its subnodes into the array, returning the next free index.
     */
    final int pack(final int array[], final int nodeIndex, int nextFree, final StringIndex strings) {
        array[nodeIndex + 1] = 0;
        array[nodeIndex + 2] = 0;
        
        if (hasValue()) {
            array[(nodeIndex + 3)] = value;
        }
        
        if (this.children != null) {
            // For two children with nextFree 4, the characters go to 4 and 8, nextFree becomes 12,
            // and the last slot stored is 11.
            array[(nodeIndex + 1)] = nextFree;
            final Iterator children = this.children.keySet().iterator();
            
            while (children.hasNext()) {
                array[nextFree] = ((Character) children.next()).charValue();
                nextFree += 4;
            }
            
            array[(nodeIndex + 2)] = nextFree - 1;

            int index = array[(nodeIndex + 1)];
            
            // An unmodified HashMap iterates keys and values in the same order, so the nth subnode
            // fills the nth character slot.
            final Iterator subnodes = this.children.values().iterator();
            while (subnodes.hasNext()) {
                final TrieNode subnode = (TrieNode) subnodes.next();
                nextFree = subnode.pack(array, index, nextFree, strings);
                index += 4;
            }
            
            return nextFree;
        }

        return nextFree;
    }
}
