/*
 * Wraps an embed kind string (file, reference, clip or other) and derives a CSS padding-bottom
 * rule that keeps an embedded iframe's aspect ratio.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.text.html.HtmlParser;
import com.zensario.base.tool.text.html.Node2;
import com.zensario.book.domain.ExportType;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

final class EmbedStyle {
	private final String kind;

	EmbedStyle(String kind) {
		super();
		this.kind = kind;
	}

	final boolean isFile() {
		return "file".equals(this.kind);
	}

	final boolean isReference() {
		return "reference".equals(this.kind);
	}

	final boolean isClip() {
		return "clip".equals(this.kind);
	}

	final boolean isOther() {
		return "other".equals(this.kind);
	}

	/**
	 * Returns null for a non-HTML export of an "other" embed that contains an iframe, and whenever
	 * no ratio can be computed.
	 */
	final String getPaddingStyle(ExportType type, String content) {
		if (type.isHtmlBased() == false && isOther()
				&& content.indexOf("iframe") != -1) {
			return null;
		}

		float ratio;
		if ((ratio = computeAspectRatio(content)) > 0) {
			// Locale.ROOT keeps the decimal separator a dot; a ratio of 56.25 yields
			// "padding-bottom: 56.250000%;".
			return String.format(Locale.ROOT, "padding-bottom: %f%%;", ratio);
		}
		return null;
	}

	// Height of the embedded iframe as a percentage of its width, 0 if unknown.
	private static float computeAspectRatio(String content) {
		if (content == null || content.indexOf("iframe") == -1) {
			return 0;
		}

		// Only the first child of the parsed fragment is read, so the iframe must be the first
		// node in the content.
		Node2 iframe = new HtmlParser(content).parse().firstChild();
		String value = iframe.getAttribute("width");
		if (StringUtils.isBlank(value)) {
			return 0;
		}

		// Non-digits are stripped from both attributes, so width 640px and height 360px give 100 *
		// 360 / 640 = 56.25.
		value = value.replaceAll("[^0-9]", "");
		if (StringUtils.isBlank(value)) {
			return 0;
		}

		String width = iframe.getAttribute("height");
		if (StringUtils.isBlank(width)) {
			return 0;
		}

		width = width.replaceAll("[^0-9]", "");
		if (StringUtils.isBlank(width)) {
			return 0;
		}

		float wid = Float.parseFloat(width);
		float wis = Float.parseFloat(value);
		return 100 * wid / wis;
	}

}
