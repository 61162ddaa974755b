/*
 * Writes a w:sectPr block: footnote numbering restarts each section, page size, margins, column
 * spacing and grid are fixed, and a section type is added when one applies.
 */
package com.zensario.word.parts;

import com.zensario.base.tool.text.HtmlBuilder;

public final class SectionProperties {
    private String type;

    public SectionProperties() {}

    public SectionProperties(String type) {
        this.type = type;
    }

    public final void writeTo(HtmlBuilder html) {
        html.openTag("w:sectPr");

        html.openTag("w:footnotePr");
        html.emptyTag("w:numRestart", "w:val", "eachSect");
        html.openTag("/w:footnotePr");
        // Null, "none" and "pageBreak" emit no w:type; any other value, such as "nextPage", is
        // written as given.
        if (type != null && !"none".equals(type) && !"pageBreak".equals(type)) {
            html.emptyTag("w:type", "w:val", type);
        }
        // Sizes and margins are in twentieths of a point, as WordprocessingML defines.
        html.emptyTag("w:pgSz", "w:w", "11906", "w:h", "16838");
        html.emptyTag("w:pgMar", "w:top", "1701", "w:right", "1440", "w:bottom", "1440", "w:left", "1440",
                "w:header", "851", "w:footer", "992", "w:gutter", "0");
        html.emptyTag("w:cols", "w:space", "425");
        html.emptyTag("w:docGrid", "w:linePitch", "360");
        html.openTag("/w:sectPr");
    }
}
