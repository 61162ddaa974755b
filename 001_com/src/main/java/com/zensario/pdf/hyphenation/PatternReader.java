/*
 * Parses TeX hyphenation files line by line into a PatternTrie. Data lines before \hyphenation
 * become patterns and those after it become exception rules. The trie is packed before it is
 * returned, and the reader is closed in every case.
 */
package com.zensario.pdf.hyphenation;

import com.zensario.util.AppUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

import org.apache.commons.lang3.StringUtils;

final class PatternReader {

	final PatternTrie readFile(File file) {
		try {
			// FileReader decodes with the platform default charset.
			return parse(new BufferedReader(new FileReader(file)));
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	static PatternTrie parse(BufferedReader reader) {
		try {
			PatternTrie trie = new PatternTrie();
			boolean patterns = true;
			String line;
			char ch;
			while ((line = reader.readLine()) != null) {
				if (StringUtils.isBlank(line)) {
					continue;
				}
				ch = line.charAt(0);
				// Comment, closing-brace and command lines are skipped. Only \hyphenation switches
				// modes, so every later data line is read as a rule.
				if (ch == '%' || ch == '}' || ch == '\\') {
					if (ch == '\\' && line.startsWith("\\hyphenation")) {
						patterns = false;
					}
					continue;
				}
				if (patterns) {
					// The whole line goes in as one pattern, without splitting on spaces.
					trie.addPattern(line);
				} else {
					trie.addRule(line);
				}
			}
			trie.pack();
			return trie;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			AppUtils.streams.closeAll(reader);
		}
	}
}
