/*
 * Rewrites user HTML into a reduced form. Text, images and links are kept, and every other tag is
 * dropped while its children are kept. Paragraph, div and br boundaries become lines, and each
 * non-blank line then becomes one p-prefixed line.
 */
package com.zensario.base.domain;

import com.zensario.base.tool.text.html.HtmlParser;
import com.zensario.base.tool.text.html.Node2;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public final class CommentContent {

	/**
	 * utility method to format content 
	 * 
	 * @param content html
	 * @return formatted html, one paragraph per non-blank line
	 */
	public final String formatContent(String content) {
		if (StringUtils.isBlank(content)) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		appendNodes(sb, new HtmlParser(content).parse(), Mode.OUTER);

		StringBuilder u = new StringBuilder();
		// E.g. <p>Hi</p><div>a<br>b</div> walks to Hi, newline, a, newline, b, newline, and yields
		// <p>Hi<p>a<p>b with no closing tags.
		String[] lines = sb.toString().split("\n");
		for (String line : lines) {
			if (StringUtils.isNotBlank(line)) {
				u.append("<p>" + line);
			}
		}

		return u.toString();
	}

	private void appendNodes(StringBuilder sb, Node2 node, Mode type) {
		node.getChildren().forEach(child -> {
			if (child.isText()) {
				sb.append(StringEscapeUtils.escapeHtml4(child.text()));
				return;
			}

			String tagName = child.getTagName();
			if ("p".equals(tagName) || "div".equals(tagName)) {
				if (type == Mode.OUTER) {
					appendNodes(sb, child, Mode.INNER);
					sb.append("\n");
				} else {
					appendNodes(sb, child, Mode.INNER);
					sb.append("\n");
				}

				return;
			}

			if ("br".equals(tagName)) {
				sb.append("\n");
				return;
			}

			if ("img".equals(tagName)) {
				String src = child.getAttribute("src");
				// An image is kept only when it has a non-null src that is not a script URL;
				// otherwise it is left out completely.
				if (src != null && !hasScriptScheme(src)) {
					sb.append("<img src=\"" + StringEscapeUtils.escapeHtml4(src) + "\">");
				}
				return;
			}

			if ("a".equals(tagName)) {
				String link = child.getAttribute("href");
				if (!StringUtils.isBlank(link) && !hasScriptScheme(link)) {
					sb.append("<a href=\"" + StringEscapeUtils.escapeHtml4(link) + "\">");
					appendNodes(sb, child, Mode.INNER);
					sb.append("</a>");
				} else {
					// A link with no usable href keeps its text but loses the anchor.
					appendNodes(sb, child, Mode.INNER);
				}
			} else {
				appendNodes(sb, child, Mode.INNER);
			}
		});
	}

	private static boolean hasScriptScheme(String url) {
		if (url == null) {
			return false;
		}

		// Strips control characters and spaces and lowercases first, so e.g. ' Java Script:x'
		// still counts as javascript:.
		String normalized = url.replaceAll("[\\x00-\\x20]", "").toLowerCase(Locale.ROOT);
		return normalized.startsWith("javascript:") || normalized.startsWith("vbscript:");
	}
}
