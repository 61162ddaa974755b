/*
 * Prefixes every line of a block of HTML with a right-aligned line number inside a span, so that
 * the numbers line up in one column.
 */
package com.zensario.book.domain.render;

final class LineNumberer {

    /**
     * A null input comes back as null. Lines are split on "\n", which drops trailing empty lines,
     * and are joined again with "\n" and no newline after the last line.
     */
    final String numberLines(final String html) {
        if (html == null) return html;
        final String[] lines = html.split("\n");
        final StringBuilder builder = new StringBuilder();
        int lineNumber = 0;
        final int maxLength = lines.length;
        final String format = "<span class=\"r_h_line_number_span\">%" + Integer.toString(maxLength).length() + "s  </span>";
        for (final String line : lines) {
            if (lineNumber != 0) builder.append("\n");
            builder.append(new StringBuilder().append(String.format(format, Integer.toString(++lineNumber))).append(line).toString());
        }
        return builder.toString();
    }
}
