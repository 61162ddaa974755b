/*
 * Resolves a theme style against a general style with a font provider, then tells the resulting
 * fonts apart by the widths of i, W and a at size 10. The general style names a text, a heading
 * and a monospace family. The checks show which family a style of each type receives, and that a
 * style naming no family takes its parent's.
 */
package com.zensario.pdf.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.zensario.pdf.PdfDocumentBuilder;
import com.zensario.pdf.syntax.font.Font2;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;

import org.junit.jupiter.api.Test;

/** Which font a PDF theme's style is drawn with: its own, its parent's, or the general style's text, heading or code font. */
class StyleResolutionTest
{
    /**
     * One builder's resource manager serves as the font provider for every style the test
     * resolves.
     */
    private final PdfDocumentBuilder document = new PdfDocumentBuilder();

    /**
     * The font provider is set before getFont is called. The parent is set only when one is given,
     * so a null parent leaves the style with its own values and the general ones.
     */
    private Font2 font(Style style, Style general, ResolvedStyle parent)
    {
        ResolvedStyle resolved = new ResolvedStyle(style, general);
        resolved.setFontProvider(document.getResourceManager());
        if (parent != null)
        {
            resolved.setParent(parent);
        }
        return resolved.getFont();
    }

    /**
     * In a monospaced font i and W have the same width, and in a proportional one they differ, so
     * comparing them tells Courier from the other two families.
     */
    private static float[] widths(Font2 font)
    {
        return new float[] {font.getCharWidth('i', 10), font.getCharWidth('W', 10), font.getCharWidth('a', 10)};
    }

    @Test
    void stylesTakeTheGeneralFontsByKindAndInheritTheirParents()
    {
        Style general = new Style(StyleType.NORMAL);
        general.setValue(PropertyType.FONT_FAMILY, "Times-Roman");
        general.setValue(PropertyType.FONT_HEADING_FAMILY, "Helvetica");
        general.setValue(PropertyType.FONT_MONOSPACE_FAMILY, "Courier");

        float[] code = widths(font(new Style(StyleType.CODE), general, null));
        assertEquals(code[0], code[1]);
        float[] text = widths(font(new Style(StyleType.NORMAL), general, null));
        float[] heading = widths(font(new Style(StyleType.HEADING1), general, null));
        assertNotEquals(text[0], text[1]);
        // Times-Roman and Helvetica give a different widths, which shows the heading took the
        // heading family and not the text family.
        assertNotEquals(text[2], heading[2]);

        Style quote = new Style(StyleType.NORMAL);
        quote.setValue(PropertyType.FONT_FAMILY, "Courier");
        // The parent is set to Courier and the child names no family, so equal i and W widths show
        // the child took the parent's font and not the general Times-Roman.
        ResolvedStyle parent = new ResolvedStyle(quote, general);
        parent.setFontProvider(document.getResourceManager());
        float[] inherited = widths(font(new Style(StyleType.NORMAL), general, parent));
        assertEquals(inherited[0], inherited[1]);
    }
}
