package com.zensario.pdf.indent.index;

import com.zensario.book.index.PageReference;
import com.zensario.pdf.syntax.outline.Destination;
import com.zensario.pdf.syntax.pages.Page;

/**
 * Page reference of an index entry, backed by a destination in the document.
 */
public final class IndexTerm extends PageReference {
    /**
     * Current location.
     */
    private Destination term;

    private IndexTerm(Page page) {
        this(new Destination("uuid1", page, 0.0f));
    }

    /**
     * New location for indexing.
     */
    public IndexTerm(Destination dest) {
        term = dest;
    }

    /**
     * Gets the page name of the location without commas.
     *
     * @see #format(String)
     */
    @Override
    public String getText() {
        return term.getPageName().replaceAll(",", "");
    }

    /**
     * Gets the page name formatted as an anchor to the location.
     */
    @Override
    public String getLink() {
        return term.toHtmlAnchor(term.getPageName());
    }

    /**
     * Formats the given text as an anchor to the location.
     */
    @Override
    public String format(String name) {
        return term.toHtmlAnchor(name);
    }

    /**
     * Determines whether two index terms point to the same page.
     */
    @Override
    public boolean isSameTerm(PageReference other) {
        if (term == null) return false;
        if (other instanceof IndexTerm) {
            return term.isSamePage(((IndexTerm) other).term);
        }
        return false;
    }
}
