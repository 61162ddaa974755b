/*
 * Holds a word without hyphens together with the 1-based positions where it may break, built from
 * a map of position to HyphenValue. Only entries with an odd level are kept, and position 1 is
 * always dropped. prefix and suffix split the word at the nth kept position, and toString writes
 * the word with hyphens inserted, but only after a hyphenation character has appeared.
 */
package com.zensario.pdf.hyphenation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A hyphenated word, stripped of hyphens and listing positions where hyphens can be added.
 * 
 */
public final class HyphenatedWord {
    private static char hyphen = '-';
    private String word;
    /**
     * A value p means a break before the character at index p-1. The values are in the map's
     * iteration order, which a HashMap does not promise to be ascending.
     */
    private int[] positions;

    HyphenatedWord(final String string, final Map values) {
        word = string;
        positions = positionsOf(values);
    }

    private static int[] positionsOf(final Map levels) {
        final List oddPositions = new ArrayList();
        final Iterator itr = levels.entrySet().iterator();
        while (itr.hasNext()) {
            final Map.Entry entry = (Map.Entry) itr.next();
            // Position 1 would put a hyphen before the first letter, so it is skipped whatever its
            // level.
            if (((Integer) entry.getKey()).intValue() == 1) {
                continue; /* position 1 is the start of the word */
            }

            final HyphenValue val = (HyphenValue) entry.getValue();
            // Only odd levels become break points, so level 3 is kept and level 2 is dropped.
            if ((val.level & 1) == 1) {
                oddPositions.add(entry.getKey());
            }
        }

        final int[] result = new int[oddPositions.size()];
        for (int p = 0; p < result.length; p++) {
            result[p] = ((Integer) oddPositions.get(p)).intValue();
        }

        return result;
    }

    /**
     * The total number of possible positions where hyphenation is valid.
     */
    public final int count() {
        return this.positions.length;
    }

    /**
     * Prefix to the word at the position of the hyphen
     */
    public final String prefix(final int position) {
        // For word "table" with positions [3], index is 2, so prefix(0) is "ta" and suffix(0) is
        // "ble". prefix(1) and suffix(1) are both "", because position returns -1.
        final int index = position(position);
        if (index < 0) {
            return "";
        }

        return this.word.substring(0, index);
    }

    /**
     * Word suffix from the position of the hyphen
     */
    public final String suffix(final int position) {
        final int index = position(position);
        if (index < 0) {
            return "";
        }

        return this.word.substring(index);
    }

    private int position(final int aPosition) {
        if (this.positions.length > aPosition) {
            return positions[aPosition] - 1;
        }

        return -1;
    }

    @Override
    public final String toString() {
        if (this.positions != null && this.positions.length != 0) {
            boolean started = false;
            final StringBuilder b = new StringBuilder();
            for (int i = 0; i < this.word.length(); i++) {
                final char c = word.charAt(i);
                // Adding 1 converts the 0-based index to a stored 1-based position, so the hyphen
                // lands before character i.
                if (isHyphenAt(i + 1)) {
                    if (started) {
                        b.append(hyphen);
                    }
                }

                b.append(c);

                /*
                 * no hyphen until a hyphenation character has been seen
                 */
                if (!started) {
                    if (HyphenationCharacters.contains(c)) {
                        started = true;
                    }
                }
            }

            return b.toString();
        }

        return word;
    }

    private boolean isHyphenAt(final int inPos) {
        int[] n = positions;
        for (int i = 0, c = n.length; i < c; i++) {
            final int poz = n[i];
            if (poz == inPos) {
                return true;
            }
        }

        return false;
    }
}
