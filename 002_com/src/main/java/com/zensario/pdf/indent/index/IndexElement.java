package com.zensario.pdf.indent.index;

import com.zensario.book.index.SortOrder;
import com.zensario.pdf.indent.BaseElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Document element that triggers rendering of an index. It holds the index configuration and the
 * "name=text" overrides for entries and subentries.
 */
public final class IndexElement extends BaseElement {
    /**
     * Configuration option for the index.
     */
    private SortOrder index;

    /**
     * List of index entry overrides for the index.
     */
    private List<String> entryOverrides = new ArrayList<>();

    /**
     * List of index subentry overrides for the index.
     */
    private List<String> subentryOverrides = new ArrayList<>();

    /**
     * Advances past the style height and adds the index element to the current context.
     */
    @Override
    public void layoutWithin(float width) {
        advanceByStyleHeight();
        context.addElement(this);
    }

    /**
     * Index configuration attribute used when sorting the entries.
     */
    public SortOrder isBordered() {
        return index;
    }

    /**
     * Sets the index configuration attribute.
     */
    public void setIndex(SortOrder style) {
        this.index = style;
    }

    /**
     * List of overrides for main index entries.
     */
    final List<String> getEntryOverrides() {
        return entryOverrides;
    }

    /**
     * Override for main index entries.
     */
    public void addEntryOverride(String name) {
        entryOverrides.add(name);
    }

    /**
     * List of overrides for index subentries.
     */
    final List<String> getSubentryOverrides() {
        return subentryOverrides;
    }

    /**
     * Override for subentries.
     */
    public void addSubentryOverride(String name) {
        subentryOverrides.add(name);
    }
}
