/*
 * Represents a "part" in the chapter navigation that can hold child nodes. Package code adds
 * children through addChild. The list is created only when the first child arrives. hasFigures,
 * hasTables and hasCodes report true when the part's own content or any child has that kind of
 * content.
 */
package com.zensario.book.domain.navigation;

import com.zensario.book.domain.Chapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NavigationPart extends ChapterNavigation {

	/**
	 * Stays null until the first addChild, so getChildren and each has* check treat null as having
	 * no children.
	 */
	private List children;

	/* package */ NavigationPart(String id, String title, String page, String layout) {
		super(id, title, page, layout);
	}

	/* package */ NavigationPart(String chapterId, String layout, String id, String title, Chapter chapter) {
		super(chapterId, layout, id, title, chapter);
	}

	@Override
	public final String getType() {
		return "part";
	}

	@Override
	public final String getTypeName() {
		// The type name is the same "part" string that getType returns.
		return getType();
	}

	final void addChild(ChapterNavigation node) {
		if (children == null) {
			children = new ArrayList();
		}
		children.add(node);
	}

	public final List getChildren() {
		if (children == null) {
			// Returns the shared immutable empty list, so callers cannot add children through it;
			// once children exist, the live list itself is returned.
			return Collections.EMPTY_LIST;
		}
		return children;
	}

	@Override
	public final boolean hasFigures() {
		if (super.hasFigures()) {
			return true;
		}
		if (children == null) {
			return false;
		}
		// Children are checked in insertion order, and the loop stops at the first one that
		// reports figures.
		for (NavigationItem c : (List<NavigationItem>) children) {
			if (c.hasFigures()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final boolean hasTables() {
		if (super.hasTables()) {
			return true;
		}
		if (children == null) {
			return false;
		}
		for (NavigationItem c : (List<NavigationItem>) children) {
			if (c.hasTables()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Like hasFigures and hasTables, this checks the part's own content first and then its
	 * children.
	 */
	@Override
	public final boolean hasCodes() {
		if (super.hasCodes()) {
			return true;
		}
		if (children == null) {
			return false;
		}
		for (NavigationItem c : (List<NavigationItem>) children) {
			if (c.hasCodes()) {
				return true;
			}
		}
		return false;
	}

}
