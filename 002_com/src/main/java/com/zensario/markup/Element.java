/*
 * A named markup item with an optional text body, rendered as name{body}.
 */
package com.zensario.markup;

public class Element {
    private String name;
    private String body;

    Element(String name) {
        this.name = name == null? "" : name.trim();
    }

    public final String getName() {
        return name;
    }

    public final String[] getNameParts() {
        // Splits on commas and trims each part, so "a, b" gives a and b.
        String[] parts = name.split(",");
        if (parts == null) {
            return new String[] {};
        } else {
            for (int i = 0; i < parts.length; i++) {
                parts[i] = parts[i].trim();
            }
            return parts;
        }
    }

    /**
     * Unlike the constructor, stores the name as given, without trimming or null replacement.
     */
    public final void setName(String name) {
        this.name = name;
    }

    private String getBody() {
        return body;
    }

    public final void setBody(String body) {
        this.body = body == null ? null : body.trim();
    }

    public String render() {
        StringBuilder out = new StringBuilder();
        return appendTo(out);
    }

    public String appendTo(StringBuilder out) {
        // A body that was never set renders as the text null, since string concatenation converts
        // it.
        out.append(name + "{" + body + "}");
        return out.toString();
    }
}
