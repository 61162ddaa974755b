package com.zensario.pdf.syntax.outline;

import com.zensario.pdf.syntax.pages.Page;

import java.util.Locale;

/**
 * A page destination, written either as an XYZ destination array
 * <pre>[22 0 R /XYZ 0 297 0]</pre>
 * or as an HTML anchor that links to the page
 * <pre>
 *   &lt;a href="page/00015.html"&gt;page name&lt;/a&gt;
 * </pre>
 */
public final class Destination {
    private String uri;
    private Page page;
    private float top;

    public Destination(String uri, Page page, float top) {
        this.uri = uri;
        this.page = page;
        this.top = top;
    }

    /**
     * Compares page identity, not equality: two destinations match only when they hold the same
     * Page object.
     */
    public final boolean isSamePage(Destination destination) {
        if (page == destination.page) {
            return true;
        }
        return false;
    }

    public final int getPageNumber() {
        return page.checkObjectNumber();
    }

    public final String getPageName() {
        return page.getLabel();
    }

    /**
     * @return HTML anchor link to page
     */
    public final String toLink() {
        return toHtmlAnchor(page.getLabel());
    }

    public final String toHtmlAnchor(String withName) {
        return String.format(Locale.ENGLISH, "<a href=\"%s\">%s</a>", uri, withName);
    }

    @Override
    public final String toString() {
        // The top offset is rounded to a whole number, e.g. 296.6 prints as 297; left and zoom are
        // always 0.
        return String.format(Locale.ENGLISH, "[%s /XYZ 0 %.0f 0]", page, top);
    }
}
