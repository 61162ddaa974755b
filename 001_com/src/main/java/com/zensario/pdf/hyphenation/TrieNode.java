/*
 * Mutable trie node used while patterns are added; packInto later flattens it into the int layout
 * that PatternTrie searches.
 */
package com.zensario.pdf.hyphenation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class TrieNode {

	final TrieNode getOrCreateChild(char character) {
		if (children == null) {
			children = new HashMap<>();
		}
		if (children.containsKey(character)) {
			return children.get(character);
		}
		TrieNode child = new TrieNode();
		children.put(character, child);
		return child;
	}

	final void setValue(char character, int value) {
		// Adding the same pattern again overwrites the earlier value.
		TrieNode child = getOrCreateChild(character);
		child.value = value;
	}

	final int countNodes() {
		// Counts descendants only, not this node.
		if (children == null) {
			return 0;
		}
		int count = children.size();
		for (TrieNode child : children.values()) {
			count += child.countNodes();
		}
		return count;
	}

	final int packInto(int[] packedData, int offset, int nextAvailable, ValueTable valueTable) {
		// Child slots start at zero, and the value is written only when positive, leaving 0 where
		// no pattern ends.
		packedData[offset+1] = 0;
		packedData[offset+2] = 0;
		boolean flag = value > 0;
		if (flag) {
			packedData[offset+3] = value;
		}
		if (children != null) {
			int nextChildOffset = nextAvailable;
			packedData[offset+1] = nextAvailable;
			Iterator<Character> iterator = children.keySet().iterator();
			while (iterator.hasNext()) {
				char character = iterator.next().charValue();
				// First writes every child character, reserving four ints for each. Then each
				// child is packed at its reserved slot in the same map order, and its own children
				// go after everything already placed.
				packedData[nextAvailable] = character;
				nextAvailable += 4;
			}
			packedData[offset+2] = nextAvailable - 1;
			int childOffset = nextChildOffset;
			for (TrieNode child : children.values()) {
				nextAvailable = child.packInto(packedData, childOffset, nextAvailable, valueTable);
				childOffset += 4;
			}
			return nextAvailable;
		}
		return nextAvailable;
	}

	private Map<Character, TrieNode> children;
	private int value;
}
