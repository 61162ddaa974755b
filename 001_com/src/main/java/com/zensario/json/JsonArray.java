/*
 * Ordered JSON array built from JsonNode values. The add overloads turn ints, strings and enums
 * into literal or string nodes and map null to the shared null literal, while addObject and
 * addArray let a callback fill a new child before it is appended. toJson writes the items in list
 * order and skips null entries.
 */
package com.zensario.json;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A JSON array element. An array is a list of {@link JsonNode} objects.
 */
public final class JsonArray extends JsonNode {

    private final List<JsonNode> items = new ArrayList<>();

    public final boolean isEmpty() {
        return this.items.isEmpty();
    }

    /**
     * Gets the items of this array.
     *
     * @return the array items
     */
    public final List<JsonNode> getItems() {
        // Returns the backing list itself, so changes made through it change this array; nulls
        // added that way are skipped by toJson.
        return this.items;
    }

    public final void add(final int value) {
        add(new JsonLiteral(value));
    }

    public final void add(final String value) {
        if (value == null) {
            add(JsonLiteral.NULL);
        } else {
            add(new JsonString(value));
        }
    }

    public final void add(final Enum<?> value) {
        if (value == null) {
            add(JsonLiteral.NULL);
        } else {
            add(new JsonString(value.toString()));
        }
    }

    /**
     * Every add overload ends here, and null becomes JsonLiteral.NULL, so add itself never stores
     * a null item.
     */
    public final void add(final JsonNode value) {
        if (value == null) {
            add(JsonLiteral.NULL);
        } else {
            this.items.add(value);
        }
    }

    public final void addObject(final Consumer<JsonObject> objectConsumer) {
        var object = new JsonObject();
        objectConsumer.accept(object);
        add(object);
    }

    public final void addArray(final Consumer<JsonArray> arrayConsumer) {
        var array = new JsonArray();
        arrayConsumer.accept(array);
        add(array);
    }

    public final void forEachString(final Consumer<String> consumer) {
        for (var item : this.items) {
            // For JsonString and JsonLiteral items this gives the unescaped value or literal text,
            // e.g. a string node holding a"b yields a"b rather than "a\"b".
            consumer.accept(item.toString());
        }
    }

    public final void forEachObject(final Consumer<JsonObject> consumer) {
        for (var item : this.items) {
            // Throws ClassCastException on the first item that is not a JsonObject; items before
            // it have already been passed on.
            consumer.accept((JsonObject) item);
        }
    }

    @Override
    public final String toJson() {
        var builder = new StringBuilder("["); // $NON-NLS-1$
        var separator = false;
        for (var item : this.items) {
            // Null items can only come in through getItems and are skipped without a comma, so
            // items x, null, y come out as [x,y].
            if (item != null) {
                if (separator) {
                    builder.append(","); // $NON-NLS-1$
                } else {
                    separator = true;
                }
                builder.append(item.toJson());
            }
        }
        return builder.append("]") // $NON-NLS-1$
                .toString();
    }

}
