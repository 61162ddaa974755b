/*
 * Rebuilds layout items from three parallel arrays taken from preview divs: class strings, inline
 * styles and contents. Each class string gives the type and page, and each style declaration is
 * replayed through setProperty.
 */
package com.zensario.book.domain.layout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class PdfPageLayoutItemFactory {
    private String[] types, values, contents;

    public PdfPageLayoutItemFactory(String[] types, String[] values, String[] contents) {
        this.types = types;
        this.values = values;
        this.contents = contents;
    }

    public final List<PdfPageLayoutItem> buildItems() {
        List<PdfPageLayoutItem> items = new ArrayList<>();
        // The arrays are read at the same index, so values and contents must be at least as long
        // as types. A null types array gives an empty list.
        for (int i = 0; this.types != null && i < this.types.length; i++) {
            PdfPageLayoutItem item = parseItem(this.types[i], this.values[i], this.contents[i]);
            items.add(item);
        }
        return items;
    }

    private static PdfPageLayoutItem parseItem(String type, String value, String content) {
        // "selected" is removed before splitting, so "pdf_page_layout_item TEXT left_page
        // selected" still yields the type at index 1 and the page at index 2.
        String[] parts = type.replaceAll("selected", "").split(" ");

        //@formatter:off
        PdfPageLayoutItem item = PdfPageLayoutItem.create(
                    PdfPageLayoutItemType.valueOf(parts[1].toUpperCase()), 
                    parts[2],
                    content);
        //@formatter:on
        for (String part : value.split(";")) {
            int index;
            if ((index = part.indexOf(':')) != -1) {

                String key = part.substring(0, index).trim();
                // The key and value are split at the first colon, so colons later in the value
                // survive; double quotes are stripped from the value. Parts without a colon are
                // skipped.
                String val = part.substring(index + 1).trim().replaceAll(Pattern.quote("\""), "");

                // display is skipped because toPreviewHtml adds display:none only to hide non-left
                // pages; it is not a stored property.
                if (key.equals("display")) {
                    continue;
                }
                item.setProperty(key, val);
            }
        }

        return item;
    }
}
