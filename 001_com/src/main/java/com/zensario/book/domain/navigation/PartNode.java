/*
 * A navigation node for a part, reported with both the kind and the style class "part", that
 * groups chapter nodes under it. Children are added one at a time. Each of the figure, table and
 * code-block checks answers true when the part itself has such content or when any child does.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Chapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PartNode extends ChapterNode {

	private List<Node> children;

	PartNode(Chapter chapter, String id) {
		super(chapter, id);
	}

	PartNode(String id, String name, String title, String href, Chapter chapter) {
		super(id, name, title, href, chapter);
	}

	@Override
	public final String getKind() {
		return "part";
	}

	@Override
	public final String getStyleClasses() {
		return "part";
	}

	/**
	 * The child list is created on first use, so a part without children holds null and
	 * getChildren2 returns an empty list.
	 */
	final void addChild(ChapterNode child) {
		if (children == null)
			children = new ArrayList<>();
		children.add(child);
	}

	/**
	 * After the first addChild this returns the held child list itself rather than a copy.
	 */
	public final java.util.List<Node> getChildren2() {
		if (children == null)
			return Collections.emptyList();
		else
			return children;
	}

	@Override
	public final boolean hasFigures() {
		if (super.hasFigures())
			return true;
		if (children == null)
			return false;
		for (Node node : children) {
			// The cast holds because addChild accepts only ChapterNode, and it is the only method
			// shown that fills this list.
			ChapterNode child = (ChapterNode) node;
			if (child.hasFigures())
				return true;
		}
		return false;
	}

	@Override
	public final boolean hasTables() {
		if (super.hasTables())
			return true;
		if (children == null)
			return false;
		for (Node node : children) {
			ChapterNode child = (ChapterNode) node;
			if (child.hasTables())
				return true;
		}
		return false;
	}

	@Override
	public final boolean hasCodeBlocks() {
		if (super.hasCodeBlocks())
			return true;
		if (children == null)
			return false;
		for (Node node : children) {
			ChapterNode child = (ChapterNode) node;
			if (child.hasCodeBlocks())
				return true;
		}
		return false;
	}

}
