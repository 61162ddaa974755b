/*
 * Escapes stray ampersands in markup text while copying tags, and the five predefined XML
 * entities, through unchanged. Returns null for blank input or when nothing needed changing, so a
 * non-null result tells the caller to replace the text.
 */
package com.zensario.book.domain;

import org.apache.commons.lang3.StringUtils;

public final class XmlEscaper {
    public static StringBuilder escape(final String s) {
        if (StringUtils.isBlank(s)) {
            return null;
        }
        boolean isChanged = false;
        boolean isInTag = false;
        final StringBuilder sb = new StringBuilder();
        final int length = s.length();
        for (int i = 0; i < length; i++) {
            final char ch = s.charAt(i);
            // Characters inside a tag, including any '&', are copied as they are until the closing
            // '>'.
            if (isInTag) {
                if (ch == '>') {
                    isInTag = false;
                }
            } else {
                if (ch == '<') {
                    isInTag = true;
                // Preserve entity.
                } else if (ch == '&') {
                    final int semicolon;
                    // A '&' with no ';' anywhere after it becomes "&amp;".
                    if ((semicolon = s.indexOf(';', i)) == -1) { // Ampersand alone.
                        isChanged = true;
                        sb.append("&amp;");
                        continue;
                    }

                    // The candidate runs to the first ';' after the '&', however far away, so "a &
                    // b; c" yields "& b;" and is escaped.
                    final String entity = s.substring(i, semicolon + 1);

                    // Only these five entities are kept. For example, "&nbsp;" becomes
                    // "&amp;nbsp;".
                    if (!entity.equals("&quot;") && !entity.equals("&apos;") && !entity.equals("&lt;") &&
                            !entity.equals("&gt;") && !entity.equals("&amp;")) {

                        isChanged = true;
                        sb.append("&amp;");
                        continue;
                    }
                }
            }
            // A kept entity's '&' is appended here, and its remaining characters follow one by one
            // on later passes.
            sb.append(ch);
        }
        return isChanged ? sb : null;
    }
}
