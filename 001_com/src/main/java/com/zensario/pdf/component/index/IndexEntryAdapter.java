package com.zensario.pdf.component.index;

import com.zensario.book.index.IndexReference;
import com.zensario.pdf.syntax.interactive.Destination;

/**
 * Adapts a PDF Destination to an index reference object
 * that can be added to the index map.
 */
public final class IndexEntryAdapter extends IndexReference {
    
    /**
     * PDF destination that identifies the located page.
     */
    private Destination entry;

    public IndexEntryAdapter(Destination entry) {
        this.entry = entry;
    }

    @Override
    public final String getPageNumber() {
        return entry.getPageName().replaceAll("," , "");
    }

    @Override
    public final String toHtml() {
        return entry.toLink(entry.getPageName());
    }

    @Override
    public final String formatPage(String pageNumber) {
        return entry.toLink(pageNumber);
    }

    @Override
    public final boolean isDuplicateOf(IndexReference ref) {
        if(entry == null) {
            return false;
        }
        if(ref instanceof IndexEntryAdapter) {
            return entry.isSameAs(((IndexEntryAdapter) ref).entry);
        }
        return false;
    }

}
