package com.zensario.theme.block;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.theme.BorderCssWriter;
import com.zensario.theme.ElementStyle;
import com.zensario.theme.ElementStyle2;

final class FootnoteBlock extends BlockRenderer {

    @Override
    protected final void renderBlock(ElementStyle footnoteStyle) {
        // writePrevious runs before any footnote markup, so its output comes ahead of the rule.
        writePrevious();

        HtmlWriter writer = new HtmlWriter();
        // The separating rule takes its style from the footnote element's border CSS.
        String borderCss = new BorderCssWriter().toCss(footnoteStyle);

        writer.openTag("hr", "style", borderCss);

        String footnoteCss = footnoteStyle.getChildCss(ElementStyle2.FOOTNOTE_ITEM);

        writer.openTag("ol", "class", "footnote");
        // One item per footnote label; an empty array leaves an empty ol.
        for (String footnote : NavigationLabels.getFootnotes(locale())) {
            writer.openTag("li", "style", footnoteCss).appendRaw(footnote).openTag("/li");
        }
        writer.openTag("/ol");

        writeLine(writer.toString());
    }
}
