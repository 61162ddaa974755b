package com.zensario.base.tool.diff;

import java.util.LinkedList;

import name.fraser.neil.plaintext.StandardBreakScorer;
import name.fraser.neil.plaintext.diff_match_patch;

import org.apache.commons.text.StringEscapeUtils;

final class DiffHelper {
	/**
	 * One diff_match_patch instance is shared by all calls.
	 */
	private static diff_match_patch matcher = new diff_match_patch(new StandardBreakScorer());

	/**
	 * Each piece is escaped after diffing, so the spans added here are the only markup. Deleted
	 * text appears only on the old side, inserted text only on the new side, and equal text on
	 * both.
	 */
	static InlineDiffResult diffHtml(String oldStr, String newStr) {
		LinkedList<diff_match_patch.Diff> diffs = matcher.diff_main(oldStr, newStr);
		// Merges small fragments into larger, more readable changes.
		matcher.diff_cleanupSemantic(diffs);
		StringBuilder oldHtml = new StringBuilder();
		StringBuilder newHtml = new StringBuilder();

		for (diff_match_patch.Diff diff : diffs) {
			String diffChars = StringEscapeUtils.escapeHtml4(diff.text);
			switch (diff.operation) {
				case INSERT:
					newHtml.append(wrapAdded(diffChars));
					break;

				case DELETE:
					oldHtml.append(wrapDeleted(diffChars));
					break;

				case EQUAL:
					newHtml.append(diffChars);
					oldHtml.append(diffChars);
					break;

				default:
					break;
			}
		}

		return new InlineDiffResult(oldHtml, newHtml);
	}

	static CharSequence wrapAdded(String str) {
		StringBuilder sb = new StringBuilder();
		sb.append("<span class='added'>");
		sb.append(str);
		sb.append("</span>");
		return sb;
	}

	static CharSequence wrapDeleted(String str) {
		StringBuilder sb = new StringBuilder();
		sb.append("<span class='deleted'>");
		sb.append(str);
		sb.append("</span>");
		return sb;
	}

	/**
	 * Inserted plus deleted characters, as a percentage of both lengths, must not exceed 100 -
	 * threshold. "abcd" against "abcde" gives 1/9 ≈ 11.1%, similar at threshold 80. Two empty
	 * strings give 0/0 = NaN, so the result is false.
	 */
	public static boolean isSimilar(String oldStr, String newStr, int threshold) {
		LinkedList<diff_match_patch.Diff> diffs = matcher.diff_main(oldStr, newStr);
		matcher.diff_cleanupSemantic(diffs);
		double diffCount = 0;

		for (diff_match_patch.Diff diff : diffs) {
			String diffChars = diff.text;
			switch (diff.operation) {
				case INSERT:
					diffCount += diffChars.length();
					break;

				case DELETE:
					diffCount += diffChars.length();
				case EQUAL:
			}
		}

		// measured against the lengths of the unescaped inputs
		double percentOfOriginalChanged = (diffCount / (double) (oldStr.length() + newStr.length())) * 100;
		return percentOfOriginalChanged <= 100 - threshold;
	}
}
