/*
 * JSON object that keeps named members in insertion order in a LinkedHashMap and writes them in
 * that order. Values enter through the put overloads, which all funnel into put(String, JsonNode),
 * where blank names are rejected and null values become the null literal, so the map never holds
 * null values. Typed getters read members back by node type and return 0 or null when the member
 * is missing or of another type. The getOrCreate methods let callers build nested objects and
 * arrays in place.
 */
package com.zensario.json;

import com.zensario.base.web.html.EscapeMode;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.apache.commons.text.StringEscapeUtils;

public final class JsonObject extends JsonNode {

    private final Map<String, JsonNode> members = new LinkedHashMap<>();

    public JsonObject() {
    }

    /**
     * Takes alternating name/value pairs, e.g. new JsonObject("id", 7, "tag", null) serialises as
     * {"id":7,"tag":null}. A null array throws NullPointerException; an odd count or a non-String
     * name throws IllegalArgumentException.
     */
    public JsonObject(final Object... items) {
        if (items == null) {
            throw new NullPointerException();
        }
        var l = items.length;
        if (l % 2 == 1) {
            throw new IllegalArgumentException();
        }
        var c = 0;
        while (c < l) {
            if (!(items[c] instanceof String)) {
                throw new IllegalArgumentException();
            }
            var name = (String) items[c];
            var itemValue = items[c + 1];
            if (itemValue == null) {
                put(name, JsonLiteral.NULL);
            } else if (itemValue instanceof JsonNode) {
                put(name, (JsonNode) itemValue);
            } else if (itemValue instanceof Integer) {
                put(name, (int) itemValue);
            } else if (itemValue instanceof Long) {
                put(name, (long) itemValue);
            } else if (itemValue instanceof Float) {
                // Built directly because there is no float put overload; put would widen to
                // double, and 0.1f would print as 0.10000000149011612 instead of 0.1.
                put(name, new JsonLiteral((float) itemValue));
            } else if (itemValue instanceof Double) {
                put(name, (double) itemValue);
            } else if (itemValue instanceof Boolean) {
                putBoolean(name, (boolean) itemValue);
            } else if (itemValue instanceof String) {
                put(name, (String) itemValue);
            } else {
                // Any other object, including an enum, is stored as a JSON string of its toString.
                put(name, itemValue.toString());
            }
            c += 2;
        }
    }

    public final boolean isEmpty() {
        return this.members.isEmpty();
    }

    public final Integer size() {
        return this.members.size();
    }

    /**
     * Gets the names of the properties of this object.
     *
     * @return the names of the properties of this object
     */
    public final Set<String> keys() {
        // Returns the map's live key view in insertion order; removing a name from it removes that
        // member.
        return this.members.keySet();
    }

    /**
     * Checks if a valid and non-blank value exists for the given field name.
     *
     * @param fieldName the field name
     * @return {@code true} if a valid and non-blank value exists for the given field name, {@code false} otherwise
     */
    public final boolean hasString(final String fieldName) {
        var value = getString(fieldName);
        // Only JsonString members count, so a missing field, a literal such as 5 or a string of
        // spaces all give false.
        return value != null && value.trim().length() > 0;
    }

    public final boolean hasKey(final String fieldName) {
        return this.members.containsKey(fieldName);
    }

    public final boolean hasKey(final Enum<?> fieldName) {
        return hasKey(fieldName.toString());
    }

    /**
     * True when the field holds the literal {@code true}: its callers test with it that a flag is
     * set.
     */
    public final boolean isNull(final String fieldName) {
        return isTrue(fieldName);
    }

    public final void removeKey(final String fieldName) {
        this.members.remove(fieldName);
    }

    public final JsonNode getNode(final String fieldName) {
        return this.members.get(fieldName);
    }

    /*
     * Value
     */

    /**
     * Checks if the value of the field is the literal {@code true}.
     *
     * @param fieldName the field name
     * @return {@code true} if the value of the field is the literal {@code true}, {@code false} otherwise
     */
    public final boolean isTrue(final String fieldName) {
        var member = this.members.get(fieldName);
        // Identity test against the shared TRUE literal; a string "true" or a missing field gives
        // false.
        return member == JsonLiteral.TRUE;
    }

    public final int getInt(final String fieldName) {
        var member = this.members.get(fieldName);
        // Missing and non-literal members give 0. A literal whose text is not an int, such as true
        // or 1.5, makes Integer.parseInt throw NumberFormatException. The long, float and double
        // getters follow the same rule with their own parsers.
        return member instanceof JsonLiteral ? Integer.parseInt(member.toString()) : 0;
    }

    public final long getLong(final String fieldName) {
        var member = this.members.get(fieldName);
        return member instanceof JsonLiteral ? Long.parseLong(member.toString()) : 0;
    }

    public final float getFloat(final String fieldName) {
        var member = this.members.get(fieldName);
        return member instanceof JsonLiteral ? Float.parseFloat(member.toString()) : 0;
    }

    public final double getDouble(final String fieldName) {
        var member = this.members.get(fieldName);
        return member instanceof JsonLiteral ? Double.parseDouble(member.toString()) : 0;
    }

    public final String getString(final String fieldName) {
        var member = this.members.get(fieldName);
        // A literal member such as 42 or null is not a string and gives null, as does a missing
        // field.
        return member instanceof JsonString ? member.toString() : null;
    }

    /*
     * Object
     */

    public final JsonObject getObject(final String fieldName) {
        return getOrCreateObject(fieldName, false);
    }

    public final JsonObject getObject(final Enum<?> fieldName) {
        return getOrCreateObject(fieldName.toString(), false);
    }

    public final JsonObject getOrCreateObject(final String fieldName, boolean createIfNotExists) {
        // Runs at most two passes. The first finds no object and, when asked to, merges in an
        // empty one; the flag is then cleared, so the second pass returns the new child.
        for (; ; ) {
            var member = this.members.get(fieldName);
            if (member instanceof JsonObject) {
                return (JsonObject) member;
            }
            if (!createIfNotExists) {
                return null;
            }
            // A member of another type under this name, such as a string, is replaced by an empty
            // object.
            mergeObject(fieldName, new JsonObject(), false);
            createIfNotExists = false;
        }
    }

    public final JsonObject getOrCreateObject(final Enum<?> fieldName, final boolean createIfNotExists) {
        return getOrCreateObject(fieldName.toString(), createIfNotExists);
    }

    /*
     * Array
     */

    public final JsonArray getArray(final String fieldName) {
        var member = this.members.get(fieldName);
        return member instanceof JsonArray ? (JsonArray) member : null;
    }

    public final JsonArray getOrCreateArray(final String fieldName, final boolean createIfNotExists) {
        var member = this.members.get(fieldName);
        if (member instanceof JsonArray) {
            return (JsonArray) member;
        }
        if (!createIfNotExists) {
            return null;
        }
        var array = new JsonArray();
        // As in getOrCreateObject, a non-array member under this name is replaced; going through
        // put also rejects a blank name.
        put(fieldName, array);
        return array;
    }

    /*
     * Put
     */

    public final void put(final String fieldName, final int value) {
        put(fieldName, new JsonLiteral(value));
    }

    public final void put(final String fieldName, final long value) {
        put(fieldName, new JsonLiteral(value));
    }

    public final void put(final String fieldName, final double value) {
        put(fieldName, new JsonLiteral(value));
    }

    public final void putBoolean(final String fieldName, final boolean value) {
        if (value)
            put(fieldName, JsonLiteral.TRUE);
        else
            put(fieldName, JsonLiteral.FALSE);
    }

    public final void put(final String fieldName, final String value) {
        put(fieldName, value, EscapeMode.FALSE);
    }

    public final void put(final String fieldName, final Enum<?> value) {
        put(fieldName, value != null ? value.toString() : null);
    }

    public final void put(final String fieldName, final String value, final EscapeMode escapeMode) {
        if (value == null) {
            put(fieldName, JsonLiteral.NULL);
        } else {
            // With EscapeMode.TRUE the text is HTML-escaped before it is stored, e.g. a<b is
            // stored as a&lt;b; JSON escaping still happens later in JsonString.toJson.
            var newValue = escapeMode == EscapeMode.TRUE ? StringEscapeUtils.escapeHtml4(value) : value;
            put(fieldName, new JsonString(newValue));
        }
    }

    public final void put(final String fieldName, final JsonNode value) {
        if (fieldName == null || fieldName.trim().length() == 0) {
            throw new IllegalArgumentException("object_name_cannot_be_blank");
        }
        // Replacing an existing name keeps that name's original position in the insertion order.
        this.members.put(fieldName, value != null ? value : JsonLiteral.NULL);
    }

    private void mergeObject(final String fieldName, final JsonObject object, final boolean overwrite) {
        var child = getNode(fieldName);
        // An existing child object is reused so its members survive; a member of another type is
        // replaced by a new empty object. Each member of object is then copied over, overwriting
        // same-named members of the child.
        if (child == null || !(child instanceof JsonObject)) {
            child = new JsonObject();
            this.members.put(fieldName, child);
        }
        var data = (JsonObject) child;
        var keys = object.keys();
        for (var key : keys) {
            data.put(key, object.getNode(key));
        }
    }

    public final void putObject(final String fieldName, final Consumer<JsonObject> objectConsumer) {
        var object = new JsonObject();
        // The consumer fills the node before it is inserted, and the node is inserted even if the
        // consumer leaves it empty.
        objectConsumer.accept(object);
        put(fieldName, object);
    }

    public final void putArray(final String fieldName, final Consumer<JsonArray> arrayConsumer) {
        var array = new JsonArray();
        arrayConsumer.accept(array);
        put(fieldName, array);
    }

    public final void putAll(final JsonObject object) {
        // Copies node references, not copies of the nodes, so a nested object afterwards belongs
        // to both objects; same-named members take the argument's values.
        this.members.putAll(object.members);
    }

    @Override
    public final String toJson() {
        var builder = new StringBuilder("{");
        var separator = false;
        for (var entry : this.members.entrySet()) {
            if (separator) {
                builder.append(",");
            } else {
                separator = true;
            }
            // Names are written between quotes as they stand; values serialise recursively through
            // their own toJson.
            builder.append("\"" + entry.getKey() + "\":");
            builder.append(entry.getValue().toJson());
        }
        return builder.append("}").toString();
    }

}
