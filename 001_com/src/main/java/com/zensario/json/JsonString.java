/*
 * JSON string value holding the plain, unescaped text. toJson adds the quotes and escapes the text
 * on each call, while toString returns the plain text. The two-argument constructor can first
 * decode JSON escape sequences, so input that is already escaped is not escaped twice.
 */
package com.zensario.json;

final class JsonString extends JsonNode {

    private final String value;

    JsonString(final String plain) {
        this(plain, false);
    }

    JsonString(final String plain, final boolean sanitize) {
        // With sanitize the input is unescaped first, so a\"b is stored as a"b; without it, null
        // stays null, which toJson prints as "".
        this.value = sanitize ? unescape(plain) : plain;
    }

    @Override
    public final String toJson() {
        return "\"".concat(escape(this.value)).concat("\""); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Escapes a string for JSON.
     *
     * @param text the text to escape
     * @return an escaped string
     */
    private static String escape(final String text) {
        if (text == null || text.length() == 0) {
            return ""; // $NON-NLS-1$
        }
        var l = text.length();
        var builder = new StringBuilder(l + 4);
        char c;
        for (var i = 0; i < l; i++) {
            c = text.charAt(i);
            // Backslash, quote and slash get a leading backslash, e.g. a/b becomes a\/b; the
            // common control characters get their short escapes.
            switch (c) {
                case '\\':
                    builder.append('\\');
                    builder.append(c);
                    break;
                case '"':
                    builder.append('\\');
                    builder.append(c);
                    break;
                case '/':
                    builder.append('\\');
                    builder.append(c);
                    break;
                case '\b':
                    builder.append("\\b"); //$NON-NLS-1$
                    break;
                case '\t':
                    builder.append("\\t"); //$NON-NLS-1$
                    break;
                case '\n':
                    builder.append("\\n"); //$NON-NLS-1$
                    break;
                case '\f':
                    builder.append("\\f"); //$NON-NLS-1$
                    break;
                case '\r':
                    builder.append("\\r"); //$NON-NLS-1$
                    break;
                default:
                    if (c < 32) {
                        var s = "000".concat(Integer.toHexString(c)); //$NON-NLS-1$
                        builder.append("\\u".concat(s.substring(s.length() - 4))); // $NON-NLS-1$
                    } else {
                        builder.append(c);
                    }
            }
        }
        return builder.toString();
    }

    /**
     * Translates escape sequences in a text.
     *
     * @param text the text to unescape
     * @return an unescaped string
     */
    private static String unescape(final String text) {
        if (text == null || text.length() == 0) {
            return ""; // $NON-NLS-1$
        }

        var l = text.length();
        var builder = new StringBuilder(l);
        for (var i = 0; i < l; i++) {
            var c = text.charAt(i);
            // A backslash as the very last character has nothing to pair with and is copied as it
            // is.
            if (c == '\\' && i + 1 < l) {
                var peek = text.charAt(++i);
                if (peek == '"') {
                    builder.append(peek);
                } else if (peek == '\\') {
                    builder.append(peek);
                } else if (peek == '/') {
                    builder.append(peek);
                } else if (peek == 'b') {
                    builder.append('\b');
                } else if (peek == 't') {
                    builder.append('\t');
                } else if (peek == 'n') {
                    builder.append('\n');
                } else if (peek == 'f') {
                    builder.append('\f');
                } else if (peek == 'r') {
                    builder.append('\r');
                } else if (peek == 'u' && i + 4 < l) {
                    String hex = text.substring(i - 1, i + 5);
                    try {
                        int cp = Integer.parseInt(hex.substring(2), 16);
                        builder.append((char) cp);
                        i += 4;
                    } catch (NumberFormatException e) {
                        // Bad hex keeps the backslash and the u, and the loop goes on to copy the
                        // following characters literally.
                        builder.append('\\').append(peek);
                    }
                } else {
                    // Unknown escapes such as \x are kept unchanged, backslash included.
                    builder.append('\\').append(peek);
                }
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /*
     * Object
     */

    @Override
    public final String toString() {
        return this.value;
    }

}
