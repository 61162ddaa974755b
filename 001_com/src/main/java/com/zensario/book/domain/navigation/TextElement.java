/*
 * Resolves a reference id to a heading, image, table or code-block node in the chapter being
 * numbered in the active numbering context. It first finds that chapter's node among the top-level
 * nodes and the children of parts. It then collects every node whose id ends with the given id.
 * When several match, the navigation tree's model of the chapter picks the nearest one after the
 * current source path.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Chapter;
import com.zensario.theme.numbering.NumberingContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class TextElement {

	private List<Node> nodes;
	private NavigationTree resolver;

	TextElement(List<Node> nodes, NavigationTree resolver) {
		this.nodes = nodes;
		this.resolver = resolver;
	}

	final Node findNode(String id) {
		// Outside an active numbering context, or when the context has no chapter, the result is
		// null.
		if (!NumberingContext.isActive())
			return null;
		NumberingContext context = NumberingContext.current();
		Chapter chapter = context.getChapter();
		if (chapter == null)
			return null;
		String chapterId = chapter.getId();
		ChapterNode chapterNode = null;
		loop: for (Node node : nodes) {
			if (node instanceof PartNode) {
				// A part whose own id equals the chapter id is itself taken as the chapter node.
				// Otherwise its children are searched, and the labelled break leaves both loops at
				// once.
				if (chapterId.equals(node.getId())) {
					chapterNode = (ChapterNode) node;
					break;
				}
				for (Node child : ((PartNode) node).getChildren()) {
					if (child instanceof ChapterNode && chapterId.equals(child.getId())) {
						chapterNode = (ChapterNode) child;
						break loop;
					}
				}
			} else if (node instanceof ChapterNode && chapterId.equals(node.getId())) {
				chapterNode = (ChapterNode) node;
				break;
			}
		}
		List<Node> matches;
		if (chapterNode == null)
			matches = Collections.emptyList();
		else {
			matches = new ArrayList<>();
			for (Node headingNode : chapterNode.getHeadingNodes()) {
				if (headingNode.getId().endsWith(id))
					matches.add(headingNode);
			}
			for (Node image : chapterNode.getImages()) {
				if (image.getId().endsWith(id))
					matches.add(image);
			}
			for (Node table : chapterNode.getTables()) {
				if (table.getId().endsWith(id))
					matches.add(table);
			}
			for (Node code : chapterNode.getCodeBlocks()) {
				if (code.getId().endsWith(id))
					matches.add(code);
			}
		}
		// A single match is returned directly. Several matches are resolved only when a resolver
		// exists. No match, or several matches without a resolver, gives null.
		if (matches.size() == 1)
			return matches.get(0);
		else if (resolver != null && matches.size() > 1) {
			/* Pick the nearest match that follows the current element */
			ChapterModel model = resolver.findNode(chapter);
			int numCursor = Integer.MAX_VALUE;
			int currentIndex = model.indexOfElement(NumberingContext.current().getSourcePath());
			Node bestNode = matches.get(0);
			for (Node match : matches) {
				int matchIndex = model.indexOfElement(match.getId());
				// Only matches after the current element count, and the closest wins. With the
				// current index 5 and matches at 3, 8 and 12, the match at 8 wins with distance 3.
				// If no match follows, the first match is kept.
				if (matchIndex > currentIndex && matchIndex - currentIndex < numCursor) {
					bestNode = match;
					numCursor = matchIndex - currentIndex;
				}
			}
			return bestNode;
		}
		return null;
	}

}
