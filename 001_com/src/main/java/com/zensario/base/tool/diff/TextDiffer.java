/*
 * Diffs two texts line by line: each is split on '\n', blank lines are dropped, and the rest
 * become PrefixedLine entries that LineAligner pairs using WordDiffStrategy. diff rebuilds both
 * line lists and stores them in fields on every call.
 */
package com.zensario.base.tool.diff;

import java.util.Arrays;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

public final class TextDiffer implements Differ {
	private String oldText;
	private String newText;
	private LineList oldLines;
	private LineList newLines;

	public TextDiffer(String oldText, String newText) {
		this.oldText = oldText;
		this.newText = newText;
	}

	@Override
	public final DiffResult diff() {
		this.oldLines = toLines(this.oldText);
		this.newLines = toLines(this.newText);
		return (new LineAligner(this.oldLines, this.newLines,
			new WordDiffStrategy())).align();
	}

	private static LineList toLines(String str) {
		LineList lines = new LineList();
		// With "\r\n" line endings, each line keeps its trailing '\r', which then becomes part of
		// its text.
		Iterator iterator = Arrays.asList(str.split("\n")).iterator();

		while(iterator.hasNext()) {
			String line = (String)iterator.next();
			if (StringUtils.isNotBlank(line)) {
				lines.add(new PrefixedLine(line));
			}
		}

		return lines;
	}
}
