/*
 * Lays out a table of contents in two passes over entries kept in insertion order. layoutEntries
 * adds each title as a text element, inserts gaps between front matter, chapters and back matter,
 * and records the page and cursor y where each entry landed. addPageNumbers needs those recorded
 * positions and later draws dot leaders, a right-aligned page number and a link annotation to the
 * entry's named destination on that page.
 */
package com.zensario.pdf.component.toc;

import com.zensario.pdf.PageGeometry;
import com.zensario.pdf.PdfDocumentBuilder;
import com.zensario.pdf.component.ElementWriter;
import com.zensario.pdf.component.VerticalSpace;
import com.zensario.pdf.component.text.TextElement;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.pdf.syntax.writer.PdfDocument;
import com.zensario.pdf.syntax.content.TextStream;
import com.zensario.pdf.syntax.document.Page;
import com.zensario.pdf.syntax.objects.PdfRectangle;
import com.zensario.pdf.syntax.interactive.Destination;
import com.zensario.pdf.syntax.interactive.LinkAnnotation;
import com.zensario.pdf.syntax.outline.OutlineLevel;
import com.zensario.theme.numbering.NumberingContext;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class TocBuilder {
    private PageGeometry pdfDocument;
    private PdfDocument destinations;
    private ElementWriter resources;
    /**
     * Re-adding an existing key replaces its entry but keeps its original position in the order.
     */
    private Map<String, TocEntry> entries;
    private boolean spaced;

    TocBuilder(final PdfDocumentBuilder builder, final boolean spacedEntries) {
        entries = new LinkedHashMap<>();
        pdfDocument = builder.getPageLayout();
        destinations = builder.getContentStream();
        resources = builder.getComponentWriter();
        spaced = spacedEntries;
    }

    final void addEntry(final String key, final TocEntry entry) {
        entries.put(key, entry);
    }

    final void layoutEntries() {
        OutlineLevel currentType = null;
        OutlineLevel normalized;
        NumberingContext context;
        context = NumberingContext.current();

        for (TocEntry entry : entries.values()) {
            normalized = entry.normalizedType();

            // The group changes only on a front-matter, chapter or back-matter entry; headings and
            // other null groups keep it, and once back matter is reached it never changes again. A
            // 10-unit space marks the step from front matter to chapter and from chapter to back
            // matter.
            if (currentType != null) {
                if (normalized != null && currentType != OutlineLevel.BACK_MATTER) {
                    if (currentType == OutlineLevel.FRONT_MATTER && normalized == OutlineLevel.CHAPTER) {
                        resources.addElement(new VerticalSpace(10));
                    } else if (currentType == OutlineLevel.CHAPTER && normalized == OutlineLevel.BACK_MATTER) {
                        resources.addElement(new VerticalSpace(10));
                    }
                    currentType = normalized;
                }
            } else {
                currentType = normalized;
            }
            // The numbering context is pointed at the entry's key before its style is resolved.
            context.setSourcePath(entry.getKey());
            ResolvedStyle style = entry.loadFont(resources);
            // leave room on the right for the page number
            float layoutWidth = pdfDocument.getTextWidth() - style.measureString("9,999");
            TextElement line = new TextElement(entry.getTitle(), style, layoutWidth);

            entry.setLayout(line);
            resources.addElement(line);
            // Position and page are read after the element is added; addPageNumbers relies on
            // them.
            entry.setY(resources.getCursorY());
            entry.setDocument(resources.getCurrentPage());
        }

        // Spaced tables of contents end with an extra 50-unit downward move.
        if (spaced) {
            resources.moveBy(0, -50);
        }
    }

    public final void addPageNumbers() {
        for (TocEntry entry : entries.values()) {
            float numberWidth;
            float layoutWidth = entry.measureHeight();
            ResolvedStyle style = entry.loadFont(resources);
            TextStream graphics = entry.getDocument().getGraphicsState();
            String dots = ". ";

            // Sized for the largest page number: with 1234 pages "1,234" is measured, plus a
            // 5-unit gap.
            numberWidth = style.measureString(String.format(Locale.ENGLISH, "%,d", destinations.getPages().size())) + 5;
            // The space left between the end of the title and the number column is filled with
            // dots.
            layoutWidth = pdfDocument.getTextWidth() - layoutWidth - numberWidth;
            // dot leaders between the title and the page number
            String dotString = "";
            // Truncated to whole ". " pairs; a zero or negative gap yields no dots.
            int dotCount = (int) (layoutWidth / style.measureString(dots));

            for (int i = 0; i < dotCount; i++) {
                dotString += dots;
            }
            float xPos = pdfDocument.getYPosition(entry.getDocument()) + pdfDocument.getTextWidth()
                    - numberWidth - style.measureString(dotString);

            // The stream's x is saved and restored around each draw so these absolute moves leave
            // its cursor unchanged.
            float controlX = graphics.getLineX();

            graphics.setLineY(entry.getY() + 4);
            graphics.setLineX(xPos);
            graphics.showText(dotString, style);
            graphics.setLineX(controlX);
            Page page = entry.getDocument();
            TextStream stream = page.getGraphicsState();
            float yPos = entry.getY();
            Destination destination = destinations.getFormField(entry.getKey());
            PdfRectangle area = new PdfRectangle(pdfDocument.getYPosition(page),
                    yPos,
                    pdfDocument.getXPosition(page),
                    yPos + style.getFontSize());
            LinkAnnotation link = new LinkAnnotation(destinations, area);

            // Without a matching destination no link is added and "#" is printed in place of the
            // page name.
            if (destination != null) {
                link.setEntry("/Dest", destination);
                page.addAnnotation(link);
            }
            String pageNumber = ((destination == null) ? "#" : destination.getPageName());
            // The page number ends flush with the right edge of the text width.
            xPos = pdfDocument.getYPosition(page) + pdfDocument.getTextWidth();
            xPos -= style.measureString(pageNumber);

            controlX = stream.getLineX();
            stream.setLineY(entry.getY() + 2);
            stream.setLineX(xPos);
            stream.showText(pageNumber, style);
            stream.setLineX(controlX);
        }
    }
}
