/*
 * Holds one translatable piece of text and its optional marker. setText parses the given HTML and
 * reduces it to plain text. Anchors with class "link" or "file" are dropped along with their
 * content, and so are spans with class "mark index". Other tags are unwrapped to their inner text.
 * Cite elements are taken out of place and appended at the end, each preceded by a space.
 */
package com.zensario.book.translate;

import java.util.ArrayList;
import java.util.List;

import com.zensario.base.tool.text.html.HtmlParser;
import com.zensario.base.tool.text.html.Node2;
import org.apache.commons.lang3.StringUtils;

public final class Segment {

	private String marker;
	private String text;

	public final void setText(String text) {
		this.text = text;
		// Blank text is stored as given, without parsing.
		if (!StringUtils.isBlank(this.text)) {
			StringBuilder clean = new StringBuilder();
			Node2 htmlTree = new HtmlParser(this.text).parse();
			List<Node2> citeNodes = new ArrayList<>();
			appendNodes(clean, htmlTree, citeNodes);

			// Citations are moved to the end of the text.
			for (Node2 cite : citeNodes) {
				clean.append(" ");
				// Each cite is expanded with a fresh list, so a cite nested inside a cite is
				// collected there and not appended.
				appendNodes(clean, cite, new ArrayList<>());
			}
			this.text = clean.toString();
		}
	}

	/**
	 * Walks the children depth-first, appending text nodes to text. Cite nodes are collected into
	 * citeNodes instead of being appended.
	 */
	private void appendNodes(StringBuilder text, Node2 root, List<Node2> citeNodes) {
		final List<Node2> children = root.getChildren();
		for (Node2 node : children) {
			if (node.isText()) {
				text.append(node.toString());
			} else {
				String tagName = node.getTagName();
				if ("a".equals(tagName)) {
					String className = node.getClassName();
					if ("link".equals(className) || "file".equals(className)) {
						continue;
					}
					appendNodes(text, node, citeNodes);
				} else if ("span".equals(tagName)) {
					if (!"mark index".equals(node.getClassName())) {
						appendNodes(text, node, citeNodes);
					}
				} else if ("cite".equals(tagName)) {
					citeNodes.add(node);
				} else {
					appendNodes(text, node, citeNodes);
				}
			}
		}
	}

	public final String getText() {
		return text;
	}

	public final void setMarker(String marker) {
		this.marker = marker;
	}

	public final String getMarker() {
		return marker;
	}
}
