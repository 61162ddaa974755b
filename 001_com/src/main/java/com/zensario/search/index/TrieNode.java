/*
 * A character trie in which each node maps document ids to scores in a JsonObject. insert walks or
 * creates one child per key character and records the id at the last node. search walks the query
 * as a prefix and merges the locations of the node it reaches with those of all its descendants.
 * remove strips an id from every node but leaves nodes in place even when they become empty.
 */
package com.zensario.search.index;

import com.zensario.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class TrieNode {
    private final Map<Character, TrieNode> children;

    private final JsonObject locations;

    public TrieNode() {
        children = new HashMap<>();

        locations = new JsonObject();
    }

    public final void insert(IndexDocument document, String key, int score) {
        TrieNode node = this;

        while (true) {
            if (key.length() == 0) {
                // Scores below 2, including zero or negative values, are stored as 1.
                if (score > 1) {
                    node.locations.put(document.getDocumentId(), score);
                } else {
                    node.locations.put(document.getDocumentId(), 1); 
                }

                return;
            }

            char c = key.charAt(0);

            TrieNode child = node.children.get(c);

            if (child == null) {
                child = new TrieNode();
                node.children.put(c, child);
            }

            key = key.substring(1);
            node = child;
        }
    }

    public final JsonObject search(String text) {
        TrieNode node = this;

        while (true) {
            if (text.length() == 0) {
                final JsonObject locations = new JsonObject();

                // The merge goes into a fresh object, so the reached node's own locations map is
                // not changed by collecting descendants.
                locations.putAll(node.locations);

                new ArrayList<>(node.children.values()).forEach(child -> child.collect(locations));

                return locations;
            }

            char character = text.charAt(0);

            TrieNode child = node.children.get(character);

            // A missing character means no indexed key starts with the query, so an empty result
            // is returned.
            if (child == null) {
                return new JsonObject();
            }

            text = text.substring(1);
            node = child;
        }
    }

    private void collect(JsonObject locations) {
        locations.putAll(this.locations);

        new ArrayList<>(children.values()).forEach(child -> child.collect(locations));
    }

    /**
     * Keys are emitted only when non-empty, so a leaf prints as {"location": {...}} and the root
     * of an empty trie prints as an empty object.
     */
    public final JsonObject toJson() {
        final JsonObject data = new JsonObject();

        if (!locations.isEmpty()) {
            data.put("location", locations);
        }

        if (!children.isEmpty()) {
            data.putObject("nodes", (nodes) -> {
                children.forEach((character, child) -> {
                    nodes.put(character.toString(), child.toJson()); 
                });
            });
        }

        return data;
    }

    /**
     * Recurses over the whole tree, so the cost grows with the total number of nodes, not with the
     * size of the document.
     */
    public final void remove(String id) {
        locations.removeKey(id);

        new ArrayList<>(children.values()).forEach(child -> {
            child.remove(id);
        });
    }
}
