/*
 * Holds the result of one render: the ordered top-level sections, flags for the web list and index
 * pages, and a map from keys to every registered item for link resolution. Sections must be added
 * before their headings, figures, tables or codes, because these attach to the section added most
 * recently. Lookup tries the exact key first, then the current chapter by qualifier through a
 * lazily created NavigationLookup, then any stored key ending with the given text.
 */
package com.zensario.book.domain.navigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class NavigationRoot extends NavigationItem {
    private NavigationTree tree;
    private boolean listOfFigures;
    private boolean listOfTables;
    private boolean listOfCodes;
    private boolean index;
    /**
     * Top-level sections. A chapter that follows a part becomes the part's child unless it is
     * added as main.
     */
    private List items = new ArrayList();
    private ChapterNavigation currentNode;
    private Map<String, NavigationItem> nodesByKey = new HashMap<String, NavigationItem>();
    private NavigationLookup finder;

    NavigationRoot() {
        // Empty id, target and number: the root is never unnumbered and its key is the empty
        // string.
        super("", "", "");
    }

    final void setTree(final NavigationTree tree) {
        this.tree = tree;
    }

    @Override
    public final String getType() {
        return "";
    }

    public final List getPlainHeading() {
        return items;
    }

    public final boolean isListOfFigures() {
        return listOfFigures;
    }

    public final void enableListOfFigures() {
        listOfFigures = true;
    }

    public final boolean isListOfTables() {
        return listOfTables;
    }

    public final void enableListOfTables() {
        listOfTables = true;
    }

    public final boolean isListOfCodes() {
        return listOfCodes;
    }

    public final void enableListOfCodes() {
        listOfCodes = true;
    }

    public final boolean isIndex() {
        return index;
    }

    public final void enableIndex() {
        index = true;
    }

    final void addSection(final ChapterNavigation section) {
        addSection(section, false);
    }

    final void addSection(final ChapterNavigation section, final boolean main) {
        registerNode(section);
        currentNode = section;

        // Main sections, the first section and parts always go to the top level; a later non-main
        // chapter joins the last top-level item if that item is a part. Example: part P, then
        // chapter A, then chapter B added as main puts A under P and B at the top level.
        if (main || items.isEmpty()) {
            items.add(section);
        }
        else if (section instanceof NavigationPart) {
            items.add(section);
        }
        else {
            NavigationItem parent = (NavigationItem) items.get(items.size() - 1);
            if (parent instanceof NavigationPart) {
                ((NavigationPart) parent).addChild(section);
            }
            else {
                items.add(section);
            }
        }
    }

    final void addLink(final HeadingNode n) {
        registerNode(n);
        // currentNode is set only by addSection, so this throws NullPointerException if no section
        // was added yet.
        currentNode.addHeading(n);
    }

    final void addFigure(final FigureNode n) {
        registerNode(n);
        currentNode.addFigure(n);
    }

    final void addTable(final TableNavigationNode n) {
        registerNode(n);
        currentNode.addTable(n);
    }

    final void addCode(final CodeNode n) {
        registerNode(n);
        currentNode.addCode(n);
    }

    /** Looks up an item by key, then by link qualifier in the current chapter, then by key suffix. */
    public final NavigationItem setNumber(final String number) {
        NavigationItem n = nodesByKey.get(number);
        if (n == null) {
            if (finder == null) {
                // Created on the first miss and then reused. It reads this same items list, so
                // sections added later are still found.
                finder = new NavigationLookup(items, tree);
            }

            n = finder.findLink(number);
            if (n == null) {
                // HashMap order is not defined, so when several keys end with the text, which item
                // is returned is not fixed.
                Iterator<String> numbers = nodesByKey.keySet().iterator();
                while (numbers.hasNext()) {
                    String stored = numbers.next();
                    if (stored.endsWith(number)) {
                        return nodesByKey.get(stored);
                    }
                }
            }
        }
        return n;
    }

    private void registerNode(final NavigationItem n) {
        // An item with a distinct target is stored under both its target and its id. A later item
        // with the same key replaces the earlier one.
        nodesByKey.put(n.getKey(), n);
        if (n.hasDistinctTarget()) {
            nodesByKey.put(n.getId(), n);
        }
    }
}
