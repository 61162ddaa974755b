/*
 * Gives static views of a navigation node's children for tab displays, plus a named tab whose
 * label is localized for "base" and upper-cased otherwise. getItems picks the child list by node
 * kind. getItemsByStyle narrows that list to nodes holding figures, tables or code blocks.
 */
package com.zensario.book.domain.navigation;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.theme.StyleType;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class NavigationTab {

	/**
	 * childrenOnly chooses between a chapter's or heading's full children and only its heading
	 * nodes; root and part nodes ignore it. PartNode is tested before ChapterNode because a part
	 * is also a chapter node. Any other node type yields an immutable empty list.
	 */
	public static List<Node> getItems(final Node node, final boolean childrenOnly) {
		if (node instanceof ContainerNode) {
			return ((ContainerNode) node).getChildren();
		}
		if (node instanceof PartNode) {
			return ((PartNode) node).getChildren2();
		}
		if (node instanceof ChapterNode) {
			final ChapterNode chapterNode = (ChapterNode) node;
			if (childrenOnly) {
				return chapterNode.getChildren();
			}
			return chapterNode.getHeadingNodes();
		}
		if (node instanceof HeadingNode) {
			final HeadingNode headingNode = (HeadingNode) node;
			if (childrenOnly) {
				return headingNode.getChildren();
			}
			return headingNode.getHeadingChildren();
		}
		return Collections.emptyList();
	}

	public static List<Node> getItemsByStyle(final Node node, final StyleType styleType) {
		if (node instanceof ContainerNode) {
			return filterByStyle(((ContainerNode) node).getChildren(), styleType);
		}
		if (node instanceof PartNode) {
			final PartNode partNode = (PartNode) node;
			final List<Node> resultList = filterByStyle(partNode.getChildren2(), styleType);
			// For images, the part's own figures are placed ahead of its chapters that have
			// figures.
			if (styleType == StyleType.IMAGE && partNode.hasFigures()) {
				resultList.addAll(0, partNode.getImages());
			}
			return resultList;
		}
		if (node instanceof ChapterNode) {
			if (styleType == StyleType.IMAGE) {
				return ((ChapterNode) node).getImages();
			}
			if (styleType == StyleType.TABLE) {
				return ((ChapterNode) node).getTables();
			}
			if (styleType == StyleType.CODE) {
				return ((ChapterNode) node).getCodeBlocks();
			}
			return ((ChapterNode) node).getHeadingNodes();
		}
		if (node instanceof HeadingNode) {
			return (((HeadingNode) node).getHeadingChildren());
		}
		return Collections.emptyList();
	}

	private static List<Node> filterByStyle(final List<Node> nodeList, final StyleType styleType) {
		return nodeList.stream().filter(node -> {
			// Every listed node is cast to ChapterNode, so any other node type in the root's or a
			// part's children would throw ClassCastException.
			final ChapterNode chapterNode = (ChapterNode) node;
			if (styleType == StyleType.IMAGE) {
				return chapterNode.hasFigures();
			}
			if (styleType == StyleType.TABLE) {
				return chapterNode.hasTables();
			}
			if (styleType == StyleType.CODE) {
				return chapterNode.hasCodeBlocks();
			}
			return true;
		}).collect(Collectors.toList());
	}

	/**
	 * name must not be null. Any value other than "base" is upper-cased, for example "pdf" becomes
	 * "PDF".
	 */
	public static String formatLabel(final String name) {
		if ("base".equals(name)) {
			return I18n.translateCurrent("label.base_app");
		}
		return name.toUpperCase();

	}

	public NavigationTab(final String name) {
		this.name = name;
	}

	private String name;

	public String getName() {
		return name;
	}

	public String getLabel() {
		return formatLabel(name);
	}
}
