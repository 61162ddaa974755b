/*
 * Answers whether a character is in a fixed set read from the characters.txt resource beside this
 * class. Hyphenated uses it to place hyphens, and Rule uses it to decide whether a word matches.
 */
package com.zensario.pdf.hyphenation;

import com.zensario.util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

class CharacterSet {

	private CharacterSet() { }

	static synchronized boolean contains(char character) {
		// Loading is lazy and runs inside this synchronized method, so concurrent first calls read
		// the file only once. A file with no characters leaves the set empty, so it is read again
		// on the next call.
		if (instance.characters.isEmpty()) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(CharacterSet.class.getResourceAsStream("characters.txt")));
			try {
				String line = reader.readLine();
				while (line != null) {
					for (int i = 0; i < line.length(); i++) {
						// Every character of every line is added; readLine strips line
						// terminators, so newlines never become members.
						instance.characters.add(line.charAt(i));
					}
					line = reader.readLine();
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			} finally {
				AppUtils.configHelper.closeAll(reader);
			}
		}
		return instance.characters.contains(character);
	}

	private static CharacterSet instance = new CharacterSet();
	private Set<Character> characters = new HashSet<>();
}
