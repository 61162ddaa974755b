/*
 * Finds a leading heading number made of digits and dots, such as "1.2", and either removes it or
 * wraps it in a numbering span. Both methods rely on split and return the input unchanged when
 * split finds no number.
 */
package com.zensario.word;

import org.apache.commons.lang3.StringUtils;

final class HeadingNumberParser {
    final String stripNumbering(String string) {
        String[] parts = HeadingNumberParser.split(string);
        if (parts == null) {
            return string;
        }
        return parts[1];
    }

    final String wrapNumbering(String string) {
        String[] parts = HeadingNumberParser.split(string);
        if (parts == null) {
            return string;
        }
        return "<span class=\"numbering\">" + parts[0] + "</span>" + parts[1];
    }

    /**
     * Splits a heading into its leading number and the text after it,
     * or returns null if it does not start with a number.
     */
    private static String[] split(String string) {
        char ch;
        if (StringUtils.isBlank(string)) {
            return null;
        }
        String[] parts = null;
        int length = string.length();
        int i = 0;
        // Collects the run of digits and dots from the start of the text. A first character that
        // is neither ends with null, so "Intro" has no number.
        while (i < length) {
            ch = string.charAt(i);
            if (ch != '.' && !Character.isDigit(ch)) {
                if (parts == null) {
                    return null;
                }
                if (i <= 0 || i >= length) {
                    return null;
                }
                break;
            }
            if (parts == null) {
                parts = new String[2];
                parts[0] = Character.toString(ch);
            } else {
                parts[0] = parts[0] + ch;
            }
            ++i;
        }
        // Text made only of digits and dots, such as "123", has no text part and gives null.
        if (i >= length) {
            return null;
        }
        ch = string.charAt(i);
        // The number must be followed by a space or tab, or end in a dot. For example, "1.2 Intro"
        // gives "1.2" and "Intro", and "1.Intro" gives "1." and "Intro", while "12abc" gives null.
        if (ch == ' ' || ch == '\t') {
            parts[1] = string.substring(i).trim();
        } else {
            char previous = string.charAt(i - 1);
            if (previous != ' ' && previous != '\t' && previous != '.') {
                return null;
            }
            parts[1] = string.substring(i).trim();
        }
        return parts;
    }
}
