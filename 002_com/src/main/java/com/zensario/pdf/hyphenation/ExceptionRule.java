/*
 * Holds one exception entry given as a hyphenated string, keeping it as written and with its
 * hyphens removed. matches looks for the unhyphenated text in a word, and hyphenate swaps that
 * text for the hyphenated form, turning each hyphen into a break position of a HyphenatedWord.
 */
package com.zensario.pdf.hyphenation;

import java.util.HashMap;
import java.util.Map;

/**
 * An exception entry, consisting of the string that matches the hyphenation entry and the preferred hyphenation
 * 
 * 
 */
final class ExceptionRule {
    private String stripped;
    private String pattern;

    ExceptionRule(final String forString) {
        this.pattern = forString;
        this.stripped = stripHyphens(forString);
    }

    final boolean matches(final String text) {
        if (text.equals(this.stripped)) {
            return true;
        } else if (text.contains(stripped)) {
            // This is the index just past the first occurrence. For stripped "table" in "tables"
            // it is 5, so whether 's' is a hyphenation character decides the match.
            final int startIndex = text.indexOf(stripped) + stripped.length();
            if (startIndex != text.length()) {
                final char charAfterEnd = text.charAt(startIndex);
                if (HyphenationCharacters.contains(charAfterEnd)) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    final HyphenatedWord hyphenate(final String text) {
        final String s = text.replaceAll(stripped, pattern);

        final Map hyphens = new HashMap();
        for (int k = 0; k < s.length(); k++) {
            if ('-' == s.charAt(k)) {
                // Subtracting the hyphens already seen gives a 1-based position in the
                // unhyphenated word. In "ta-ble" the hyphen is at k=2, which gives 3, a break
                // before index 2.
                final int pos = k + 1 - hyphens.size();
                
                hyphens.put(pos, new HyphenValue(pos, 1));
            }
        }

        return new HyphenatedWord(stripHyphens(s), hyphens);
    }

    private static String stripHyphens(final String t) {
        return t.replaceAll("-", "");
    }

    private String restoreHyphens(final String text) {
        return text.replaceAll(stripped, pattern);
    }
}
