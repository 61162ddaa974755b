/*
 * Builds a font preview as a returned string: a 1.5em heading in the heading family, a sentence in
 * the body CSS, and a code sample in the monospace family. Each part starts from the style's CSS
 * declarations, with extra declarations appended where the matching font property is set.
 */
package com.zensario.theme.block;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.Style;
import com.zensario.theme.PropertyType;

final class FontSampleBlock extends BlockRenderer {

    @Override
    public final String render(Style content) {
        HtmlBuilder writer;
        String css = content.toCssDeclarations();
        // Appending after the base CSS puts font-size and font-family last in the style attribute,
        // so they take effect over earlier values.
        String heading_css = css + " font-size: 1.5em;";

        if (content.hasProperty(PropertyType.FONT_HEADING_FAMILY)) {
            heading_css += " font-family: " + content.getProperty(PropertyType.FONT_HEADING_FAMILY).getValue() +
                    ";";
        }

        writer = new HtmlBuilder();
        writer.openTag("h1", "style", heading_css).appendRaw(NavigationLabels.getTitle(locale())).openTag("/h1");
        writer.openTag("br");
        writer.openTag("p", "style", css).appendRaw(NavigationLabels.getSentence(locale())).openTag("/p");
        writer.openTag("br");

        // The monospace family is added only after the sentence paragraph has been written, so
        // only the pre element gets it.
        if (content.hasProperty(PropertyType.FONT_MONOSPACE_FAMILY)) {
            css += " font-family: " + content.getProperty(PropertyType.FONT_MONOSPACE_FAMILY).getValue() + ";";
        }
        HtmlBuilder preWriter = writer.openTag("pre", "style", css);
        locale();
        preWriter.appendRaw(NavigationLabels.getCodeSample()).openTag("/pre");

        return writer.toString();
    }
}
