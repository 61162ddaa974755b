/*
 * Splits one line of comma-separated text into fields; double quotes group text so commas inside
 * stay in the field, and a doubled quote inside a quoted run yields one quote character.
 */
package com.zensario.base.tool.csv;

import java.util.ArrayList;
import java.util.List;

public final class CsvLineParser {

    private static int initialCapacity = 128;

    private char separator;

    private char quote;

    /**
     * Returns null for null input; the field after the last comma is always added, so a, gives two
     * fields. Example: a,"b,c",d gives a, then b,c, then d.
     */
    private String[] splitLine(String line) {
        if (line == null) return null;
        List aList = new ArrayList();
        StringBuilder buffer = new StringBuilder(initialCapacity);
        boolean isInQuote = false;
        char c;
        for (int i = 0; i < line.length(); i++) {
            if ((c = line.charAt(i)) == '\"') {
                if (isEscapedQuote(line, isInQuote, i)) {
                    buffer.append(line.charAt(i + 1));
                    i++;
                } else {
                    // a quote with no separator on either side is kept as plain text
                    if (i > 2) {
                        if (line.charAt(i - 1) != ',') if (line.length() > i + 1 && line.charAt(i + 1) != ',') {
                            buffer.append(c);
                            continue;
                        }
                    }
                    isInQuote = !isInQuote;
                }
            } else if (c == ',' && !isInQuote) {
                aList.add((buffer).toString());
                buffer = new StringBuilder(initialCapacity);
            } else buffer.append(c);
        }
        aList.add(buffer.toString());
        return (String[]) aList.toArray(new String[aList.size()]);
    }

    /**
     * True only inside a quoted run when the next character is also a quote.
     */
    private static boolean isEscapedQuote(String input, boolean isInQuote, int i) {
        return isInQuote && input.length() > i + 1 && input.charAt(i + 1) == '\"';
    }

}
