/*
 * Runtime exception for a JSON syntax error that keeps the error kind, the source text, a
 * character position and an optional detail. getMessage turns the position into a row and column
 * and appends them after the source and the error.
 */
package com.zensario.json;

public final class JsonSyntaxException extends RuntimeException {

    private static final long serialVersionUID = 1001158109220547783L;

    private JsonError error;
    private String source;
    private int position;
    private String detail;

    JsonSyntaxException(final JsonError error, final String source, final int position) {
        this(error, source, position, null);
    }

    JsonSyntaxException(final JsonError error, final String source, final int position, final String detail) {
        this.error = error;
        this.source = source;
        this.position = position;
        this.detail = detail;
    }

    @Override
    public final String getMessage() {
        int row = 0;
        var col = 0;
        // A position past the end is clamped to the source length; a negative one skips the loop
        // and reports [0, 0].
        var eff = Math.min(this.position, this.source.length());

        var prev = '\0';
        for (var i = 0; i < eff; i++) {
            var next = this.source.charAt(i);
            // CR, LF and CRLF each count as one line break, and rows and columns start at 0. E.g.
            // source a\r\nb at position 4 gives [1, 1].
            if (next == '\r') {
                row++;
                col = 0;
            } else if (next == '\n') {
                if (prev != '\r') {
                    row++;
                    col = 0;
                }
            } else {
                col++;
            }
            prev = next;
        }

        // The message is the full source, a newline, the error's text and the [row, col] pair,
        // followed by a space and the detail when one is set.
        var builder = new StringBuilder(this.source);
        builder.append("\n".concat(this.error.toString())); //$NON-NLS-1$
        builder.append("[".concat(Integer.toString(row)) //$NON-NLS-1$
                .concat(", ").concat(Integer.toString(col)) //$NON-NLS-1$
                .concat("]")); //$NON-NLS-1$
        if (this.detail != null) {
            builder.append(" ".concat(this.detail));
        }
        return builder.toString();
    }

    @Override
    public final String toString() {
        return getMessage();
    }

}
