package com.zensario.json;

/**
 * Base class of a JSON value.
 */
public abstract class JsonNode {

    /**
     * True only for quoted string values. Literals such as null are not strings.
     */
    public final boolean isString() {
        return this instanceof JsonString;
    }

    public abstract String toJson();
}
