/*
 * Holds the settings for an index: the sort order and "name=target" strings for "see" and "see
 * also" references. Layout passes the component itself to the writer's layoutIndex, which reads
 * these values.
 */
package com.zensario.pdf.component.index;

import com.zensario.book.index.SortOrder;
import com.zensario.pdf.component.PdfComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an index.
 */
public final class IndexComponent extends PdfComponent {
    
    private SortOrder sort;
    
    /**
     * Each value is a "name=target" string; these become "see" targets.
     */
    private List<String> entryValues = new ArrayList<String>();
    /**
     * Each value is a "name=target" string; these become "see also" targets.
     */
    private List<String> subentryValues = new ArrayList<String>();

    @Override
    public final void layout(float indent) {
        // beginLayout runs before the index is handed to the writer.
        beginLayout();
        writer.layoutIndex(this);
    }
    
    public final SortOrder getSort() {
        return sort;
    }
    public final void setSort(SortOrder sort) {
        this.sort = sort;
    }

    /**
     * Returns the live list rather than a copy.
     */
    final List<String> getEntryValues() {
        return entryValues;
    }
    public final void addEntryValue(String entryValue) {
        entryValues.add(entryValue);
    }

    /**
     * A "name=target" pair: the entry refers to another with "see".
     */
    public final void addSee(String value) {
        addEntryValue(value);
    }

    /**
     * A "name=target" pair: the entry refers to another with "see also".
     */
    public final void addSeeAlso(String value) {
        addSubentryValue(value);
    }

    final List<String> getSubentryValues() {
        return subentryValues;
    }
    public final void addSubentryValue(String subentryValue) {
        subentryValues.add(subentryValue);
    }

}
