package com.zensario.pdf.hyphenation;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Hyphenate a word by trie data structures built with one or more hyphenation patterns.
 */
public class Hyphenator {
    /**
     * The parsed patterns
     */
    private PatternTrie trie;

    /**
     * Construct a hyphenator with the default (en-GB) patterns
     * 
     */
    Hyphenator() {
        // The resource is resolved relative to this class's package.
        this.trie = new PatternLoader().loadResource("ukhyphen.tex");
    }

    /**
     * Construct a hyphenator from a text file
     * 
     * @param patternFile
     *            a hyphenation pattern for a particular locale
     */
    Hyphenator(final File patternFile) {
        this.trie = new PatternLoader().loadFile(patternFile);
    }

    /**
     * Find one or more hyphenation positions in the word.
     * 
     * @param word
     *            a term in one language, imagined to be a single string.
     * @return record of hyphenation points.
     */
    public final HyphenatedWord hyphenate(final String word) {
        // A matching exception replaces pattern lookup entirely.
        final ExceptionRule rule = this.trie.findException(word);
        if (rule != null) {
            return rule.hyphenate(word);
        }

        return new HyphenatedWord(word, findPositions(word));
    }

    /**
     * Does the word appear to be hyphenatable
     * 
     * @param word
     *            to check
     * @return true if the word is good for hyphenating
     */
    public static boolean isHyphenatable(String word) {
        // These checks are case-sensitive, so "HTTP" is caught only by the uppercase test.
        if (word.contains("http") || word.contains("ftp:") || word.contains("mailto:")) {
            return false;
        }

        // isAllUpperCase is false for empty text and for any digit, space or lowercase letter. So
        // "NASA" is skipped but "NASA2" is not.
        if (StringUtils.isAllUpperCase(word)) {
            return false;
        }

        return true;
    }

    /**
     * Add an exception for hyphenating a particular word
     * 
     * @param entry
     *            a hyphenated string.
     */
    final void addException(final String entry) {
        this.trie.addException(entry);
    }

    private Map findPositions(final String word) {
        // Dots mark word boundaries as in TeX patterns. "Table" becomes ".table.", lowercased with
        // the default locale.
        final String alphaWord = new StringBuilder(".").append(word).append(".").toString().toLowerCase();

        String substr = null;
        final Map positions = new HashMap();
        final int length = alphaWord.length();
        for (int i = 0; i < length; i++) {
            // Every substring starting at i is looked up, so the work grows with the square of the
            // word length.
            for (int j = i + 1; j <= length; j++) {
                substr = alphaWord.substring(i, j);

                final PatternRule find = this.trie.find(substr);
                if (find != null) {
                    final Iterator itr = find.getPositions().iterator();
                    while (itr.hasNext()) {
                        final HyphenValue p = (HyphenValue) itr.next();
                        // Pattern offsets are relative to i. Because of the leading dot, an offset
                        // of k means a break before the k-th letter of the word (1-based),
                        // matching ExceptionRule.
                        final int offset = i + p.offset;
                        // Where patterns overlap, the highest level wins.
                        if (!positions.containsKey(offset) || ((HyphenValue) positions.get(offset)).level < p.level) {
                            positions.put(offset, p);
                        }
                    }
                }
            }
        }

        return positions;
    }
}
