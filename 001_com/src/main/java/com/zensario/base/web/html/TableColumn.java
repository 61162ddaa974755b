/*
 * Holds one header's title key, width, header id and sort direction and writes them as a th
 * element into a shared StringBuilder. TableRenderer sets the sort direction on the column whose
 * header id matches its highlight key, then calls render on each column in order. Attribute values
 * are escaped for single-quoted attributes, and the title is looked up through I18n.
 */
package com.zensario.base.web.html;

import com.zensario.base.tool.i18n.I18n;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Represents a column in a table heading.
 *
 */
public class TableColumn {

    private String title;
    private String width;
    /**
     * Matched against TableRenderer's highlight key and written as data-headers.
     */
    private String headerId;
    private String sortDirection;

    public TableColumn(String title) {
        this(title, null, null);
    }

    public TableColumn(String title, String width) {
        this(title, width, null);
    }

    public TableColumn(String title, String width, String headerId) {
        this.title = title;
        this.width = width;
        this.headerId = headerId;
    }

    public final String getHeaderId() {
        return headerId;
    }

    public final void setSortDirection(String sortDirection) {
        if (sortDirection != null) {
            // Any non-null value other than "desc" becomes "asc"; null keeps the direction already
            // set.
            this.sortDirection = sortDirection.equals("desc") ? "desc" : "asc";
        }
    }

    public void render(StringBuilder b) {

        b.append("<th");
        if (width != null) {
            b.append(" style='width: " + escapeAttribute(width) + ";'");
        }
        if (headerId != null) {
            b.append(" data-headers='" + escapeAttribute(headerId) + "'");
        }
        b.append(">");

        if (StringUtils.isNotBlank(sortDirection)) {
            // The direction becomes the div's class, so only "asc" or "desc" can appear here.
            b.append("<div class='" + sortDirection + "'>");
        } else {
            b.append("<div>");
        }
        if (StringUtils.isBlank(title)) {
            b.append("&nbsp;");
        } else {
            // The title is a translation key; the translated text is appended without escaping.
            b.append(I18n.translateCurrent(title));
        }
        b.append("</div></th>");
    }

    private static String escapeAttribute(String value) {
        // escapeHtml4 leaves apostrophes as they are, so they are replaced as well, because these
        // attributes are quoted with single quotes.
        return StringEscapeUtils.escapeHtml4(value).replace("'", "&#39;");
    }
}
