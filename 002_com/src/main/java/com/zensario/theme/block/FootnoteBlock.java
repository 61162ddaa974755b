/*
 * Renders a footnote preview: a rule styled by BorderCssWriter from the footnote style, then an
 * ordered list with one item per locale footnote, each item styled by the FOOTNOTE_ITEM child. The
 * markup is collected in an HtmlBuilder and written as one line.
 */
package com.zensario.theme.block;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.BorderCssWriter;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;

final class FootnoteBlock extends BlockRenderer {

    @Override
    protected final void renderBlock(Style footnoteStyle) {
        writePrevious();

        HtmlBuilder writer = new HtmlBuilder();
        String borderCss = new BorderCssWriter().toCss(footnoteStyle);

        writer.openTag("hr", "style", borderCss);

        String footnoteCss = footnoteStyle.getChildCss(StyleType.FOOTNOTE_ITEM);

        writer.openTag("ol", "class", "footnote");
        for (String footnote : NavigationLabels.getFootnotes(locale())) {
            writer.openTag("li", "style", footnoteCss).appendRaw(footnote).openTag("/li");
        }
        writer.openTag("/ol");

        writeLine(writer.toString());
    }
}
