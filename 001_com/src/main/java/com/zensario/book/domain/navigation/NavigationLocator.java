package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Chapter;
import com.zensario.theme.numbering.NumberingContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the node that a link key names within the chapter being rendered: a heading, figure,
 * table or code block of that chapter whose id ends with the key. Of several matches, the nearest
 * one after the current element wins.
 */
final class NavigationLocator {

	/** The root's live child list, so chapters added after construction are still found. */
	private final List<Node> children;
	private final NavigationTree tree;

	NavigationLocator(final List<Node> children, final NavigationTree tree) {
		this.children = children;
		this.tree = tree;
	}

	/** Null outside a numbering context with a current chapter, or when nothing matches. */
	final Node findNode(final String key) {
		if (!NumberingContext.isActive()) {
			return null;
		}
		final NumberingContext context = NumberingContext.current();
		final Chapter chapter = context.getChapter();
		if (chapter == null) {
			return null;
		}
		final List<Node> matches = new ArrayList<>();
		final ChapterNode section = findChapter(chapter.getId());
		if (section != null) {
			for (List<Node> nodes : Arrays.asList(section.getHeadingNodes(), section.getImages(),
					section.getTables(), section.getCodeBlocks())) {
				for (Node node : nodes) {
					if (node.getId().endsWith(key)) {
						matches.add(node);
					}
				}
			}
		}
		if (matches.size() == 1) {
			return matches.get(0);
		}
		final ChapterModel model = tree == null ? null : tree.findNode(chapter);
		if (model == null || matches.isEmpty()) {
			return null;
		}
		final int current = model.indexOfElement(context.getSourcePath());
		Node nearest = matches.get(0);
		int distance = Integer.MAX_VALUE;
		for (Node node : matches) {
			final int position = model.indexOfElement(node.getId());
			if (position > current && position - current < distance) {
				nearest = node;
				distance = position - current;
			}
		}
		return nearest;
	}

	/** A part matches by its own id; the chapters inside each part are searched too. */
	private ChapterNode findChapter(final String id) {
		for (Node node : children) {
			if (node instanceof PartNode) {
				if (id.equals(node.getId())) {
					return (ChapterNode) node;
				}
				for (Node child : ((PartNode) node).getChildren2()) {
					if (child instanceof ChapterNode && id.equals(child.getId())) {
						return (ChapterNode) child;
					}
				}
			} else if (node instanceof ChapterNode && id.equals(node.getId())) {
				return (ChapterNode) node;
			}
		}
		return null;
	}
}
