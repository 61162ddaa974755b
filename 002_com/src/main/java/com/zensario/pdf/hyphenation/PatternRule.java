package com.zensario.pdf.hyphenation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.CharUtils;

/**
 * A pattern rule corresponding to a string including digits, such as '.ma2b3b'
 * 
 * 
 */
final class PatternRule {
    private String letters;
    private String digits;
    private List positions;
    private String word;

    private PatternRule(final String inWord) {
        this.word = inWord;
        this.letters = inWord.replaceAll("\\d", "");
    }

    /**
     * digits holds one '0' per letter plus each pattern digit in place, as built by
     * PatternTrie.addPattern. ".ma2b3b" gives letters ".mabb" and digits "0002030".
     */
    PatternRule(final String inLetters, final String inDigits) {
        this.letters = inLetters;
        this.digits = inDigits;
    }

    private boolean matchesLetters(final String inLetters) {
        return this.letters.equals(inLetters);
    }

    private String getLetters() {
        return this.letters;
    }

    /**
     * Locate positions where hyphen symbols can be inserted. The positions are offset from the start of the original
     * string.
     * 
     * @return the hyphenation positions
     */
    final List getPositions() {
        // Computed once and cached, so callers receive the same list.
        if (this.positions == null) {
            this.positions = new ArrayList();
            if (this.digits != null) {
                // For "0002030", the '2' at index 3 gives offset 3, level 2. The '3' at index 5
                // gives offset 4, level 3. These are breaks before each "b" of ".mabb".
                for (int i = 0; i < digits.length(); i++) {
                    final char c = this.digits.charAt(i);
                    if (c == '0') {
                        continue;
                    }

                    /*
                     * Each digit takes up an index of its own, so the digits already found are subtracted from the
                     * offset; the level is the digit's value.
                     */
                    this.positions.add(new HyphenValue(i - positions.size(), (c - '1') + 1));
                }
            } else {
                for (int i = 0; i < this.word.length(); i++) {
                    if (CharUtils.isAsciiNumeric(this.word.charAt(i))) {
                        this.positions.add(new HyphenValue(i - positions.size(), (this.word.charAt(i) - '1') + 1));
                    }
                }
            }
        }
        return this.positions;
    }

    @Override
    public final String toString() {
        // word is set only by the single-argument constructor.
        return this.word;
    }
}
