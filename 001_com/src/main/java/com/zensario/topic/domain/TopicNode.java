/*
 * Wraps one book chapter as a node of a topic tree and answers tree questions about it.
 * TopicTree.build links nodes through addChild, which fills the children list and the parent
 * back-pointer. Visibility checks walk down through children, and breadcrumbs walk up through
 * parents. A node created without a tree lazily gets a new, unbuilt TopicTree for its chapter's
 * book, so its tree has no roots.
 */
package com.zensario.topic.domain;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.ExportType;

import java.util.ArrayList;
import java.util.List;

public final class TopicNode {

	private TopicTree tree;
	private Chapter chapter;
	private TopicNode parent;
	private List<TopicNode> children = new ArrayList<>();

	public TopicNode(Chapter chapter) {
		this.chapter = chapter;
	}

	public TopicNode(TopicTree tree, Chapter chapter) {
		this.tree = tree;
		this.chapter = chapter;
	}

	public final boolean isTopic() {
		return chapter.getType() == ChapterType.TOPIC;
	}

	public final boolean isDirectory() {
		return chapter.getType() == ChapterType.DIRECTORY;
	}

	public final String getId() {
		return chapter.getId();
	}

	public final String getTitle() {
		return chapter.getEscapedTitle(EscapeMode.ESCAPE_MD);
	}

	public final String getSummary() {
		return chapter.getEscapedSubtitle(EscapeMode.ESCAPE_MD);
	}

	public final List<TopicNode> getChildren() {
		return children;
	}

	/**
	 * Only the single-argument constructor leaves tree null. The tree made here is never built, so
	 * it serves for the book id and URL lookups, not for navigation.
	 */
	public final TopicTree getTree() {
		if (tree == null) {
			tree = new TopicTree(chapter.getBook());
		}
		return tree;
	}

	public final Chapter getChapter() {
		return chapter;
	}

	public final List<ChapterElement> getElements() {
		// A new web export is created on every call, so repeated calls redo the element lookup.
		BookExport export = new BookExport(getTree().getBook(), ExportType.WEB);
		return export.getChapterElements(chapter);
	}

	/**
	 * Top-level chapters store the book id as their PARENT_ID, so equality with the tree (book) id
	 * marks a root. A null PARENT_ID gives false.
	 */
	public final boolean isRoot() {
		return getTree().getId().equals(getParentId());
	}

	public final String getParentId() {
		return (String) chapter.getAttribute("PARENT_ID");
	}

	public final ChapterType getType() {
		return chapter.getType();
	}

	/**
	 * Any non-directory child counts as visible at once. A directory child counts only if it has a
	 * visible descendant, so a directory holding only empty directories returns false.
	 */
	public final boolean hasVisibleChildren() {
		for (TopicNode child : children) {
			if (child.isDirectory()) {
				if (child.hasVisibleChildren())
					return true;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * The node's own title is excluded. Roots have no parent and return null.
	 */
	public final String getBreadcrumbs() {
		if (parent == null)
			return null;
		StringBuilder sb = new StringBuilder();
		TopicNode node = this.parent;
		while (node != null) {
			if (sb.length() > 0) {
				// Inserting at index 0 reverses the upward walk. For ancestors D (parent) and R
				// (grandparent), sb becomes "D" and then "R > D".
				sb.insert(0, " > ");
			}
			sb.insert(0, node.getTitle());
			node = node.parent;
		}
		return sb.toString();
	}

	public final void addChild(TopicNode child) {
		children.add(child);
		// Sets the back-pointer that getBreadcrumbs follows.
		child.parent = this;
	}

}
