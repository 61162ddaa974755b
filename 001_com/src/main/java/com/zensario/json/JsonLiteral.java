/*
 * Unquoted JSON token whose text is emitted verbatim by both toJson and toString; numbers,
 * booleans, null and punctuation are all stored as their final text.
 */
package com.zensario.json;

final class JsonLiteral extends JsonNode {

    static final JsonNode COLON = new JsonLiteral(":");
    static final JsonNode COMMA = new JsonLiteral(",");
    /**
     * TRUE and FALSE are single shared instances; JsonObject.isTrue compares by identity, so only
     * these constants count as true.
     */
    static final JsonNode TRUE = new JsonLiteral(true);
    static final JsonNode FALSE = new JsonLiteral(false);
    static final JsonNode NULL = new JsonLiteral("null");

    private final String text;

    /**
     * Creates a JSON literal from its non-blank text representation.
     *
     * @param text the literal's text representation
     */
    JsonLiteral(final String text) {
        if (text == null || text.trim().length() == 0) {
            throw new IllegalArgumentException("plain_cannot_be_blank");
        }
        this.text = text;
    }

    JsonLiteral(final int value) {
        this.text = Integer.toString(value);
    }

    JsonLiteral(final long value) {
        this.text = Long.toString(value);
    }

    JsonLiteral(final float value) {
        // Float.toString keeps the float's short form, e.g. 0.1f gives 0.1.
        this.text = Float.toString(value);
    }

    JsonLiteral(final double value) {
        this.text = Double.toString(value);
    }

    private JsonLiteral(final boolean value) {
        this.text = Boolean.toString(value);
    }

    @Override
    public final String toJson() {
        return this.text;
    }

    /*
     * Object
     */

    @Override
    public final String toString() {
        return this.text;
    }
}
