/*
 * Counts how often each word occurs in a book's text and returns the words in sorted order through
 * a TreeMap. Words are split on BookAnalytics.SEPARATORS as analyze does, and one trailing period
 * or comma is trimmed before counting.
 */
package com.zensario.analytics.domain;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;

import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * 成篇的单词计数
 */
public final class WordCounter {
	
	/**
	 * 统计book中各单词出现的次数
	 * @param book
	 * @param annotation 只统计该Id的章节，null时统计所有章节
	 * @return
	 */
	public final Map<String, Integer> countWords(final Book book, final String annotation) {
		final ElementTextExtractor extractor = new ElementTextExtractor();
		final Map<String, Integer> map = new TreeMap<String, Integer>();
		// Annotated chapters (applyPreSaveAnnotation true) are always skipped; a non-null
		// annotation further keeps only the chapter with that id.
		for (Chapter chapter : book.getChapters().stream()
				.filter(c -> 
					!c.applyPreSaveAnnotation() && (annotation == null || c.getId().equals(annotation)))
				.collect(Collectors.toList())) {
			for (ChapterElement element : chapter.getElements()) {
				final String content;
				// Object elements and blank text add no words; the assignment inside the condition
				// runs only for non-object elements.
				if (!element.isObject() && StringUtils.isNotBlank(content = extractor.extractText(element))) {
					int textLength = content.length();
					StringBuilder word = new StringBuilder();
					for (int i = 0; i < textLength; i++) {
						char currentChar = content.charAt(i);
						if (BookAnalytics.SEPARATORS.contains(currentChar)) {
							if (word.length() > 0) {
								addWord(map, word.toString());
								word.setLength(0);
							}
						} else {
							word.append(currentChar);
						}
					}
					if (word.length() > 0) {
						addWord(map, word.toString());
					}
				}
			}
		}
		return map;
	}

	/**
	 * 去掉末尾的句点或逗号后累加单词的次数
	 * @param map
	 * @param word
	 */
	private static void addWord(final Map<String, Integer> map, final String word) {
		// Only one trailing '.' or ',' is removed: "end," and "end" share a key, "end.," becomes
		// "end.", and a lone "," becomes the empty key.
		String key = word.replaceFirst("(\\.|,)$", StringUtils.EMPTY);
		if (map.containsKey(key)) {
			map.put(key, map.get(key) + 1);
		} else {
			map.put(key, 1);
		}
	}
}
