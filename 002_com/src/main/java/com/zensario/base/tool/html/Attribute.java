/*
 * Builds one HTML attribute from characters fed one at a time to parseChar. It collects a name, an
 * optional '=', and a quoted or unquoted value, then renders the result as name="value".
 */
package com.zensario.base.tool.html;

public final class Attribute {
    private String name;
    private String value;
    private boolean afterEquals;
    private boolean valueStarted;
    private char quoteChar;

    public Attribute() {
    }

    public Attribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Returns true only when the character that closes the value arrives: the matching quote, or a
     * space for an unquoted value. Example: feeding href="a b" gives name href and value a b, and
     * the quotes are never stored. a="" closes with a null value.
     */
    public final boolean parseChar(char c) {
        if (name == null)
            name = Character.toString(c);
        else if (!afterEquals && c == '=')
            afterEquals = true;
        else if (afterEquals) {
            // read attribute value
            if (!valueStarted) {
                if (c == '\'' || c == '"') {
                    quoteChar = c;
                    valueStarted = true;
                } else if (c != ' ') {
                    value = Character.toString(c);
                    quoteChar = ' ';
                    valueStarted = true;
                }
            } else if (valueStarted) {
                if (c == quoteChar)
                    return true;
                else if (value == null)
                    value = Character.toString(c);
                else
                    value += c;
            }
        } else if (!afterEquals && c != ' ')
            name += c;
        // false means not done
        return false;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        // A null value is replaced by an empty string in the field itself, so getValue returns ""
        // afterwards.
        if (value == null)
            value = "";
        return name + "=\"" + value + "\"";
    }
}
