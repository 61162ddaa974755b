/*
 * Holds the root of an export's navigation: the top-level part and chapter nodes, flags for which
 * generated lists (figures, tables, codes, index, glossary, abbreviations) the export shows, and a
 * map from target and alias id to node. Sections are added in document order, and each add makes
 * that section current. Later headings, figures, tables and code blocks attach to whichever
 * section was added last. findNode tries the map first, then a NavigationLocator built over the
 * children and tree, then a suffix match on the map's keys.
 */
package com.zensario.book.domain.navigation;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Summary: The Designation for a virtual Container Node.
 * <ul>
 * <li>This Node represents the ROOT Container, The parent of all the Content (H1s and H2s)
 * </ul>
 */
public final class ContainerNode extends Node {

	/**
	 * Passes empty strings for all three Node constructor values; the root has no target, id or
	 * title of its own.
	 */
	ContainerNode() {
		super(StringUtils.EMPTY, StringUtils.EMPTY, StringUtils.EMPTY);
	}

	private List<Node> children = new ArrayList<>();

	@Override
	public final String getKind() {
		return StringUtils.EMPTY;
	}

	public final List<Node> getChildren() {
		return children;
	}

	private boolean figuresListed;
	private boolean tablesListed;
	private boolean codesListed;
	private boolean indexListed;
	private boolean glossaryListed;
	private boolean abbreviationsListed;

	public final boolean isFiguresListed() {
		return figuresListed;
	}

	public final void setFiguresListed() {
		figuresListed = true;
	}

	public final boolean isTablesListed() {
		return tablesListed;
	}

	public final void setTablesListed() {
		tablesListed = true;
	}

	public final boolean isCodesListed() {
		return this.codesListed;
	}

	public final void setCodesListed() {
		this.codesListed = true;
	}

	public final boolean isIndexListed() {
		return indexListed;
	}

	public final void setIndexListed() {
		indexListed = true;
	}

	public final boolean isGlossaryListed() {
		return glossaryListed;
	}

	public final void setGlossaryListed() {
		glossaryListed = true;
	}

	public final boolean isAbbreviationsListed() {
		return abbreviationsListed;
	}

	public final void setAbbreviationsListed() {
		this.abbreviationsListed = true;
	}

	final void addSection(final ChapterNode section) {
		addSection(section, false);
	}

	/**
	 * A part always goes to the top level. Any other section not marked first is nested inside a
	 * part that ends the children list, and otherwise goes to the top level. Example: with
	 * children [Part A], adding chapter C gives Part A the child C, and adding Part B then gives
	 * [Part A, Part B].
	 */
	final void addSection(final ChapterNode section, final boolean first) {
		registerNode(section);
		currentSection = section;
		if (!first && !children.isEmpty()) {
			if (section instanceof PartNode) {
				children.add(section);
				return;
			}
			final Node previousNode = children.get(children.size() - 1);
			if (previousNode instanceof PartNode) {
				((PartNode) previousNode).addChild(section);
			} else {
				children.add(section);
			}
		} else {
			children.add(section);
		}
	}

	/**
	 * Set only by addSection. addBlock, addFigure, addTable and addCode all dereference it, so
	 * calling any of them before the first section is added throws NullPointerException after the
	 * node is registered.
	 */
	private ChapterNode currentSection;

	final void addBlock(final HeadingNode block) {
		registerNode(block);
		currentSection.addHeading(block);
	}

	final void addFigure(final FigureNode figure) {
		registerNode(figure);
		currentSection.addFigure(figure);
	}

	final void addTable(final TableNode table) {
		registerNode(table);
		currentSection.addTable(table);
	}

	final void addCode(final CodeNode code) {
		registerNode(code);
		currentSection.addCode(code);
	}

	private Map<String, Node> nodesByKey = new HashMap<>();

	/**
	 * Example: a key "x" with no exact map entry and no locator hit may return the node stored
	 * under "chapter_x". When several keys end with "x", the first in HashMap iteration order
	 * wins, and that order is unspecified.
	 */
	public final Node findNode(final String key) {
		Node result = nodesByKey.get(key);
		if (result == null) {
			if (finder == null) {
				// Created on the first map miss and kept for every later lookup.
				finder = new NavigationLocator(children, tree);
			}
			result = finder.findNode(key);
			if (result == null) {
				for (final String foundKey : nodesByKey.keySet()) {
					if (foundKey.endsWith(key)) {
						result = nodesByKey.get(foundKey);
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * A later node with the same target or alias id replaces the earlier entry, so lookups return
	 * the most recently registered node.
	 */
	private void registerNode(final Node section) {
		nodesByKey.put(section.getTarget(), section);
		if (section.hasAlias()) {
			nodesByKey.put(section.getId(), section);
		}
	}

	private NavigationTree tree;

	final void setTree(final NavigationTree navigationNodes) {
		this.tree = navigationNodes;
	}

	private NavigationLocator finder;
}
