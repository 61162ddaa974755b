package com.zensario.pdf.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensario.pdf.PdfDocumentBuilder;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** How a paragraph of the PDF output is broken into lines of the page's width, as the page layout preview lays it out. */
class LineBreakingTest
{
    private static List<Line> lines(String text, float width)
    {
        Style body = new Style(StyleType.NORMAL);
        body.setValue(PropertyType.FONT_FAMILY, "Helvetica");
        body.setValue(PropertyType.FONT_SIZE, "10pt");
        body.setValue(PropertyType.LINE_HEIGHT, "1.5");
        ResolvedStyle style = new ResolvedStyle(body, body);
        style.setFontProvider(new PdfDocumentBuilder().getResourceManager());
        return new Paragraph(text, style).getLines(width);
    }

    @Test
    void wordsWrapWithinTheWidthAndKeepTheirOrder()
    {
        String text = "The quick brown fox jumps over the lazy dog while the cat sleeps on the warm mat";
        List<Line> lines = lines(text, 120);
        assertTrue(lines.size() > 2, lines.toString());
        for (Line line : lines)
        {
            // a line's last space may hang past the edge: 0.278 em in Helvetica
            assertTrue(line.getTotalWidth() <= (line.toString().endsWith(" ") ? 122.78f : 120), line + " " + line.getTotalWidth());
        }
        assertEquals(text.replace(" ", ""), lines.stream().map(Line::toString).collect(Collectors.joining()).replace(" ", ""));
        assertEquals(1, lines(text, 2000).size());
        // classic CR line endings: two CRs in a row leave an empty line between
        assertEquals("[one, , two]", lines("one\r\rtwo", 2000).toString());

        List<Line> broken = lines("Pneumonoultramicroscopicsilicovolcanoconiosis", 60);
        assertTrue(broken.size() > 2, broken.toString());
        for (Line line : broken)
        {
            assertTrue(line.getTotalWidth() <= 60, line + " " + line.getTotalWidth());
        }
        assertEquals("Pneumonoultramicroscopicsilicovolcanoconiosis",
                broken.stream().map(line -> line.toString().replaceAll("-$", "")).collect(Collectors.joining()));
    }
}
