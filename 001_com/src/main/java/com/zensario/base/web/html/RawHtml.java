package com.zensario.base.web.html;

/**
 * Container for raw HTML, which is written un-escaped.
 *
 */
public final class RawHtml extends WebComponent {

    /**
     * Written without escaping by TableRenderer.addRawCell.
     */
    private String html;

    public RawHtml(String html) {
        this.html = html;
    }

    @Override
    public String getText() {
        return html;
    }

    @Override
    public final String toString() {
        return html;
    }
}
