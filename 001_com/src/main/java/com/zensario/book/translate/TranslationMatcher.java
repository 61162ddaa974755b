package com.zensario.book.translate;

import com.zensario.base.tool.diff.StringDiffer;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class TranslationMatcher {

	private String sourceText;
	private List<TranslateMemory> memories;
	private int threshold;

	public TranslationMatcher(String sourceText, List<TranslateMemory> memories, int threshold) {
		this.sourceText = sourceText;
		this.memories = memories;
		this.threshold = threshold;
	}

	/**
	 * Finds translate from memory. Returns the translation of the first memory
	 * that matches exactly or, when the threshold is below 100, is similar
	 * enough. Else returns null.
	 */
	public final String findTarget() {
		// The first hit in list order wins, so a similar earlier memory beats an exact later one.
		// An empty list returns null.
		for (TranslateMemory memory : memories) {
			if (StringUtils.equals(sourceText, memory.getSource())) {
				return memory.getTarget();
			}
			// A threshold of 100 or more means exact matching only, and the diff is skipped.
			if (threshold < 100) {
				StringDiffer differ = new StringDiffer(sourceText, memory.getSource());
				if (differ.isSimilar(threshold)) {
					return memory.getTarget();
				}
			}
		}
		return null;
	}
}
