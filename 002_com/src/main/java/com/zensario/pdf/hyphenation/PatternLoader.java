package com.zensario.pdf.hyphenation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStreamReader;

import org.apache.commons.lang3.StringUtils;

import com.zensario.util.AppUtils;

/**
 * Load hyphenation patterns from a plain text file
 * 
 */
final class PatternLoader {
    private PatternTrie loadDefault() {
        return loadResource("hyph-en-us.tex");
    }

    /**
     * Load a pattern file from class path
     * 
     * @param resourcePath
     *            to pattern file
     * @return the trie built from loaded pattern
     */
    final PatternTrie loadResource(String resourcePath) {
        // A missing resource yields a null stream, and InputStreamReader then throws
        // NullPointerException. Both readers use the platform default charset.
        return parse(new BufferedReader(new InputStreamReader(Hyphenator.class.getResourceAsStream(resourcePath))));
    }

    /**
     * Load a pattern file from a file system
     * 
     * @param inFile
     *            pattern file
     * @return the trie built from loaded pattern
     */
    final PatternTrie loadFile(final File inFile) {
        try {
            return parse(new BufferedReader(new FileReader(inFile)));
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each non-empty line is taken whole as one entry, so a line must hold a single pattern. Lines
     * starting with %, } or \ are skipped. After a \hyphenation line, every later line is an
     * exception.
     */
    private static PatternTrie parse(final BufferedReader reader) {
        try {
            final PatternTrie trie = new PatternTrie();
            String line = null;
            boolean entries = true;
            while ((line = reader.readLine()) != null) {
                if (!StringUtils.isEmpty(line)) {
                    final char c = line.charAt(0);
                    if (c == '%' || c == '}' || c == '\\') {
                        if (c == '\\' && line.startsWith("\\hyphenation")) {
                            entries = false;
                        }
                        continue;
                    }

                    if (entries) {
                        trie.addPattern(line);
                    } else {
                        trie.addException(line);
                    }
                }
            }

            // Compact once all patterns are in. Exceptions live outside the packed array.
            trie.compact();
            return trie;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Closed on every path, including errors.
            AppUtils.configHelper.closeAll(reader);
        }
    }
}
