/*
 * Answers whether a word ending in a given Korean particle is listed as an exception, loading
 * korean.txt on the first call into a map from particle to word set. A line starting with "<"
 * opens a new particle section, whose name is the line minus its first and last characters, and
 * each following non-blank line adds a word to that section.
 */
package com.zensario.search;

import com.zensario.util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * This dictionary is loaded with cases where suffixes should not be stripped
 * from search keywords.
 */
final class KoreanParticleDictionary {
	private static KoreanParticleDictionary instance = new KoreanParticleDictionary();

	static KoreanParticleDictionary getInstance() {
		return instance;
	}

	private Map<String, Set<String>> wordSets = new HashMap<String, Set<String>>();

	final boolean isException(String particle, String word) {
		// Loading under the instance lock makes concurrent first calls read the file only once.
		synchronized (instance) {
			if (wordSets.isEmpty()) {
				BufferedReader reader = AppUtils.configHelper.openReader(this
						.getClass(), "korean.txt", "UTF-8");
				Set<String> curSet = null;

				try {
					for (String line = reader.readLine(); line != null; line = reader
							.readLine()) {
						if (StringUtils.isNotBlank(line)) {
							if (line.startsWith("<")) {
								String curParticle = line.substring(1, line
										.length() - 1);
								curSet = new HashSet<String>();
								wordSets.put(curParticle, curSet);
							} else {
								curSet.add(line);
							}
						}
					}
				} catch (IOException e) {
					throw new RuntimeException(e);
				} finally {
					AppUtils.configHelper.closeAll(reader);
				}
			}
		}

		Set<String> curSet = wordSets.get(particle);
		return curSet.contains(word);
	}
}
