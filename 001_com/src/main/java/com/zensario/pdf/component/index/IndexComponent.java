package com.zensario.pdf.component.index;

import com.zensario.book.index.IndexSort;
import com.zensario.pdf.component.PdfComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an index.
 */
public final class IndexComponent extends PdfComponent {
    
    private IndexSort sort;
    
    private List<String> entryValues = new ArrayList<String>();
    private List<String> subentryValues = new ArrayList<String>();

    @Override
    public final void layout(float indent) {
        prepareLayout();
        writer.layoutIndex(this);
    }
    
    public final IndexSort getSort() {
        return sort;
    }
    public final void setSort(IndexSort sort) {
        this.sort = sort;
    }

    final List<String> getEntryValues() {
        return entryValues;
    }
    public final void addEntryValue(String entryValue) {
        entryValues.add(entryValue);
    }

    final List<String> getSubentryValues() {
        return subentryValues;
    }
    public final void addSubentryValue(String subentryValue) {
        subentryValues.add(subentryValue);
    }

}
