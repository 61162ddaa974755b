/*
 * Holds the data for one portal shortcut to a document: the target id, title, summary, icon and
 * theme colour. Its constructor and setters are package-private, so only code in this package
 * fills it in. Views read it through the public getters.
 */
package com.zensario.book.html;

import org.apache.commons.lang3.StringUtils;

/**
 * Portal's document shortcut.
 */
public final class DocumentLink {

    private String documentId;
    private String title, summary;
    /**
     * The icon starts as "north_east" and keeps that value unless a non-blank icon is set. The
     * theme colour starts as null.
     */
    private String icon = "north_east", themeColor = null;

    DocumentLink(String documentId, String title) {
        this.documentId = documentId;
        this.title = title;
    }

    /**
     * The link is derived from the document id. For example, the id "42" gives
     * "/r/document/view/42".
     */
    public final String getUrl() {
        return "/r/document/view/" + documentId;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSummary() {
        return summary;
    }

    final void setSummary(String summary) {
        this.summary = summary;
    }

    public final String getIcon() {
        return icon;
    }

    final void setIcon(String icon) {
        // A blank or null icon is ignored, so the default or earlier icon stays.
        if (StringUtils.isNotBlank(icon)) {
            this.icon = icon;
        }
    }

    public final String getThemeColor() {
        return themeColor;
    }

    final void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }
}
