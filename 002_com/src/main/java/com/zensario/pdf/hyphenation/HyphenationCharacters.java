/*
 * Answers whether a character belongs to the set read from the characters.txt resource beside this
 * class. Every character of every line is added, and line breaks are not. The set is filled on the
 * first call to contains, and it is reloaded on any call that finds it still empty.
 */
package com.zensario.pdf.hyphenation;

import com.zensario.util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * The set of characters listed in the characters.txt resource
 */
class HyphenationCharacters {
    private static HyphenationCharacters instance = new HyphenationCharacters();

    /**
     * Being synchronized on the class keeps two first callers from both filling the shared set.
     */
    static synchronized boolean contains(final char c) {
        if (instance.characters.isEmpty()) {
            instance.loadCharacters();
        }

        return instance.characters.contains(c);
    }

    private Set characters;

    private HyphenationCharacters() {
        characters = new HashSet();
    }

    private void loadCharacters() {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(HyphenationCharacters.class.getResourceAsStream("characters.txt")));

        try {
            String line = reader.readLine();
            while (line != null) {
                for (int i = 0; i < line.length(); i++) {
                    characters.add(line.charAt(i));
                }

                line = reader.readLine();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            AppUtils.configHelper.closeAll(reader);
        }
    }
}
