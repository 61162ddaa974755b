/*
 * Holds one preview entry: a style type, a display label and a description.
 */
package com.zensario.pdf.preview;

import com.zensario.theme.StyleType;

import org.apache.commons.lang3.StringUtils;

final class PreviewEntry {

    StyleType theme;

    String label;

    String description;

    private String name;

    PreviewEntry(StyleType theme, String name, String label, String description)
    {
        this.theme = theme;
        // A non-empty name is placed before the label with two spaces. For example, "H1" and
        // "Heading" give "H1  Heading". A null or empty name leaves the label as given.
        if (StringUtils.isNotEmpty(name))
            this.label = name + "  " + label;
        else
            this.label = label;
        this.description = description;
    }

}
