/*
 * Pairs two PrefixedLine texts whose word sequences share an anchor, and renders their inline diff
 * with each side's own escaped prefix in front. BlockDiffStrategy reuses sharesWordAnchors on
 * joined block bodies.
 */
package com.zensario.base.tool.diff;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

class WordDiffStrategy implements DiffStrategy {
	/**
	 * Words are split on single spaces, and both sides need at least four. They match if the first
	 * three words agree or the last two do: "a b c d" against "x y c d" is true, while three-word
	 * lines never match.
	 */
	static boolean sharesWordAnchors(String oldStr, String newStr) {
		List<String> oldWords = Arrays.asList(oldStr.split(" "));
		List<String> newWords = Arrays.asList(newStr.split(" "));
		if (newWords.size() >= 4 && oldWords.size() >= 4) {
			if (newWords.get(0).equals(oldWords.get(0)) && newWords.get(1).equals(oldWords.get(1)) && newWords.get(2).equals(oldWords.get(2))) {
				return true;
			} else {
				return newWords.get(newWords.size() - 1).equals(oldWords.get(oldWords.size() - 1)) && newWords.get(newWords.size() - 2).equals(oldWords.get(oldWords.size() - 2));
			}
		} else {
			return false;
		}
	}

	@Override
	public boolean matches(DiffLine oldLineArg, DiffLine newLineArg) {
		PrefixedLine oldLine = (PrefixedLine) oldLineArg;
		PrefixedLine newLine = (PrefixedLine) newLineArg;
		return sharesWordAnchors(oldLine.getText(), newLine.getText());
	}

	@Override
	public void appendDiff(DiffResult result, DiffLine oldLineArg, DiffLine newLineArg) {
		PrefixedLine oldLine = (PrefixedLine) oldLineArg;
		PrefixedLine newLine = (PrefixedLine) newLineArg;
		// Only the text is diffed; prefixes are escaped separately and prepended unchanged.
		InlineDiffResult inlineResult = DiffHelper.diffHtml(oldLine.getText(), newLine.getText());
		result.appendOld(StringEscapeUtils.escapeHtml4(oldLine.getPrefixWithSpace()) + inlineResult.getOldHtml());
		result.appendNew(StringEscapeUtils.escapeHtml4(newLine.getPrefixWithSpace()) + inlineResult.getNewHtml());
	}
}
