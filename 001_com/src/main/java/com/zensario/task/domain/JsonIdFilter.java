package com.zensario.task.domain;

import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads a JSON array whose items are either plain id strings or objects with an "id" and a
 * "required" entry, and answers set and membership questions about those ids. Plain strings always
 * count as optional. An object counts as required when obj.isNull("required") is true.
 */
public final class JsonIdFilter {
    private JsonArray json;

    JsonIdFilter(FilterRuleType typeEnum, JsonArray aJson) {
        json = aJson;
    }

    /**
     * Collects every id regardless of the required flag. Items that are neither strings nor
     * objects are skipped, and duplicate ids collapse in the set.
     */
    public final Set<String> ids() {
        Set<String> ids = new HashSet<>();
        for (JsonNode node : json.getItems()) {
            if (node.isString()) {
                ids.add(node.toString());
            } else if (node instanceof JsonObject) {
                JsonObject obj = (JsonObject) node;
                ids.add(obj.getString("id"));
            }
        }
        return ids;
    }

    /**
     * Only object items can land here, since plain strings carry no required entry.
     */
    public final Set<String> requiredIds() {
        Set<String> ids = new HashSet<>();
        for (JsonNode node : json.getItems()) {
            if (node instanceof JsonObject) {
                JsonObject obj = (JsonObject) node;
                if (obj.isNull("required")) ids.add(obj.getString("id"));
            }
        }
        return ids;
    }

    /**
     * For the same array, ids() equals the union of requiredIds() and optionalIds().
     */
    public final Set<String> optionalIds() {
        Set<String> ids = new HashSet<>();
        for (JsonNode node : json.getItems()) {
            if (node.isString()) {
                ids.add(node.toString());
            } else if (node instanceof JsonObject) {
                JsonObject obj = (JsonObject) node;
                if (!obj.isNull("required")) ids.add(obj.getString("id"));
            }
        }
        return ids;
    }

    /**
     * Scans items in order and returns true on the first item whose id equals id; a null array
     * gives false.
     */
    public final boolean containsId(String id) {
        if (json == null) return false;

        for (JsonNode node : json.getItems()) {
            String itemId = null;
            if (node.isString()) {
                itemId = node.toString();
            } else if (node instanceof JsonObject) {
                itemId = ((JsonObject) node).getString("id");
            }

            if (itemId.equals(id)) return true;
        }

        return false;
    }

    /**
     * Only the first object with a matching id decides. Plain string items are never consulted, so
     * an id present only as a string gives false.
     */
    public final boolean isRequired(String id) {
        if (json == null) return false;

        for (JsonNode node : json.getItems()) {
            if (node instanceof JsonObject) {
                JsonObject obj = (JsonObject) node;
                String itemId = obj.getString("id");

                if (itemId.equals(id)) return obj.isNull("required");
            }
        }

        return false;
    }

}
