package com.zensario.base.web.html;

/**
 * Container for raw HTML, which is written un-escaped.
 *
 */
public final class RawHtml {

    /**
     * Written without escaping by TableRenderer.addRawCell.
     */
    private String html;

    public RawHtml(String html) {
        this.html = html;
    }

    @Override
    public final String toString() {
        return html;
    }
}
