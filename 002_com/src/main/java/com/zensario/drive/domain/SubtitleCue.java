/*
 * Holds one subtitle cue: start and end MediaTime plus cleaned text. It is built either from a
 * sync-tag time string or from times that were already parsed, and it renders as a WebVTT range
 * line or as an HTML block. The text is cleaned once at construction, so getText, hasText and
 * writeHtml all see the same value. When built from a sync tag, the constructor also shortens the
 * previous cue's end so the two cues do not overlap.
 */
package com.zensario.drive.domain;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

final class SubtitleCue {

	private MediaTime startTime = null;

	private MediaTime endTime = null;

	private String text = null;

	/**
	 * Keeps only the digits on each side of "End=". For example, "1000 End=5000" gives start 1000
	 * and end 5000, while "1000" alone gives start 1000 and a default end of 5000 (start plus
	 * 4000). A time with no digits makes Long.parseLong throw NumberFormatException.
	 */
	SubtitleCue(String time, String text, SubtitleCue prevCue) {
		if (time.contains("End")) {
			int endIndex = time.indexOf("End=");
			String startTime = time.substring(0, endIndex);
			long startTimeMillis = Long.parseLong(startTime.replaceAll("[^0-9]", ""));
			this.startTime = new MediaTime(startTimeMillis);

			String endTime = time.substring(endIndex);
			long endTimeMillis = Long.parseLong(endTime.replaceAll("[^0-9]", ""));
			this.endTime = new MediaTime(endTimeMillis);
		} else {
			long startTimeMillis = Long.parseLong(time.replaceAll("[^0-9]", ""));
			this.startTime = new MediaTime(startTimeMillis);

			this.endTime = new MediaTime(this.startTime.getMillis() + 4000);
		}

		this.text = cleanText(text);

		// If this cue starts before the previous one ends, the previous end moves to 10 ms before
		// this start. For example, a previous end of 5000 and a start of 3000 give a previous end
		// of 2990. This changes prevCue's MediaTime in place.
		if (prevCue != null) {
			if (this.startTime.getMillis() < prevCue.endTime.getMillis()) {
				prevCue.endTime.setMillis(this.startTime.getMillis() - 10);
			}
		}
	}

	/**
	 * Stores the given MediaTime objects directly, so this cue shares them with the caller.
	 */
	SubtitleCue(MediaTime startTime, MediaTime endTime, String text) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.text = cleanText(text);
	}

	final boolean hasText() {
		return StringUtils.isNotBlank(text);
	}

	/**
	 * Null becomes the empty string, so hasText is false for cues built without text.
	 */
	private static String cleanText(String text) {
		if (text == null) {
			return "";
		}

		// &nbsp; 제거
		text = text.replaceAll("&nbsp;", " ");
		// \r 제거
		text = text.replaceAll("\\r", "");
		// <br> -> \n, <br/> -> \n
		text = text.replaceAll("<br>", "\n");
		// Line breaks become \n before the markup pass so they are kept as newlines. \r is removed
		// first, so "\r\n\r\n" later collapses to a single \n and no blank line is left inside the
		// text, where WebVTT would end the cue.
		text = text.replaceAll("<br/>", "\n");
		// (\n)+ -> \n
		text = text.replaceAll("(\\n)+", "\n");
		// html tag 제거
		text = AppUtils.stripAllMarkup(text);

		return text.trim();
	}

	final String formatRange(long offset) {
		StringBuilder sb = new StringBuilder();
		sb.append(startTime.formatTime(offset));
		sb.append(" --> ");
		sb.append(endTime.formatTime(offset));

		return sb.toString();
	}

	final String getText() {
		return text;
	}

	final void writeHtml(HtmlBuilder writer, long offset) {
		// Unit
		writer.openTag("div", "class", "track_unit");

		// Time
		writer.openTag("p", "class", "time");
		// Both ends are formatted with the same offset, so a shift moves the whole range.
		writer.openTag("span", "class", "start_time").appendRaw(startTime.formatTime(offset)).openTag("/span");
		writer.appendRaw("~");
		writer.openTag("span", "class", "end_time").appendRaw(endTime.formatTime(offset)).openTag("/span");

		// Content
		String content = StringEscapeUtils.escapeHtml4(StringEscapeUtils.unescapeHtml4(text));
		// The text is unescaped and then escaped so entities already present are not doubled
		// ("&amp;" stays "&amp;"). Newlines become <br> only after escaping, so those tags are
		// written as markup.
		writer.openTag("p", "class", "content").appendRaw(content.replaceAll("\n", "<br>"));

		// Unit
		writer.openTag("/div");
	}
}
