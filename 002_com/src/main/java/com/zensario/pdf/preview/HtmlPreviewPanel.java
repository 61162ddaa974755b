/*
 * Lays out HTML-escaped text as a paragraph in a theme style, paints it into an offscreen ARGB
 * image and writes that image as a PNG into the theme preview directory. The constructor builds
 * the computed style and takes its fonts from a new PDF document's resources. renderToPng breaks
 * the text into lines at the given width, sizes the panel from the line baselines, then calls
 * paint, which reaches paintComponent and drawLine. Those two share the lines list and yPosition,
 * so renderToPng must run before any paint. The font provider is closed at the end of every render
 * attempt, whether it succeeds or fails.
 */
package com.zensario.pdf.preview;

import com.zensario.base.domain.AppSettings;
import com.zensario.base.web.tag.LengthParser;
import com.zensario.pdf.layout2.LayoutElement;
import com.zensario.pdf.layout2.Paragraph;
import com.zensario.pdf.layout2.TextChunk2;
import com.zensario.pdf.layout2.TextLine;
import com.zensario.pdf.layout2.TextLine2;
import com.zensario.pdf.PdfDocument;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.syntax.font.Font2;
import com.zensario.pdf.syntax.font.FontStyle;
import com.zensario.theme.ElementStyle;
import com.zensario.util.AppEnvironment;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Renders text as a PNG image so it can be displayed in the gui.
 */
public final class HtmlPreviewPanel extends JPanel {

    private static final long serialVersionUID = -5010503625070436757L;

    /**
     * Holds the input after HTML4 escaping; renderToPng lays out this escaped string, not the raw
     * text.
     */
    private String escapedText;

    /**
     * Baseline of the line being drawn, in pixels; paintComponent resets it to zero and advances
     * it before each drawLine call, which uses it as the y coordinate for drawString.
     */
    private float yPosition;

    /**
     * Style of the whole text: supplies the font, color, size and descent, and holds the font
     * provider used for layout.
     */
    private ComputedStyle context;

    /**
     * Raw list of TextLine objects from the last renderToPng call; paintComponent needs it set, so
     * it is null until a render has run.
     */
    private List lines;

    /**
     * Public constructor.
     *
     * @param text The text to render.
     * @param style The theme style to use.
     */
    public HtmlPreviewPanel(String text, ElementStyle style) {
        this.escapedText = StringEscapeUtils.escapeHtml4(text);

        // The document is used only for its resources, which become the style's font provider
        // below.
        PdfDocument document = new PdfDocument();

        this.context = new ComputedStyle(style, style);

        // use the document's resources for fonts
        this.context.setFontProvider(document.getResources());
    }

    /**
     * Convenience method.
     * @param width The width to render at.
     * @return the file name of the written PNG.
     */
    public final String renderToPng(float width) {
        // A random hex token is used as the file name, so repeated calls write separate files
        // instead of reusing one name.
        return renderToPng(width, AppEnvironment.randomHexToken());
    }

    /**
     * Renders the text to a PNG in the theme preview directory.
     * @return just the filename of the PNG.
     */
    public final String renderToPng(float width, String filename) {
        // Assigned only on the success path; the catch always rethrows, so the return below is
        // reached only after the write.
        File file;
        Graphics graphics = null;
        try {
            // The width is converted by LengthParser.parseWidth for line breaking, while the same
            // raw width, cast to int, becomes the image width.
            this.lines = new Paragraph(escapedText, this.context).getLines(LengthParser.parseWidth(width));

            // determine document height
            float y = 0;
            // The height sums the font size for the first line and each later line's baseline, the
            // same advance paintComponent uses; e.g. font size 12 and two more lines with
            // baselines 14 and 14 give y = 40.
            for (int i = 0; i < lines.size(); i++) {
                TextLine line = (TextLine) lines.get(i);
                if (i == 0) {
                    y += this.context.getFontSize();
                } else {
                    y += line.getBaseline();
                }
            }
            // The height is y minus the style's descent, converted to pixels, while the width is
            // only truncated to an int with no conversion.
            setSize((int) width, (int) LengthParser.convertLength(y - this.context.getDescent()));

            // render the paragraph to an image and write it to disk
            BufferedImage image;
            // The image takes the size just set on the panel; with TYPE_INT_ARGB, pixels that
            // nothing draws on stay fully transparent.
            graphics = (image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB)).getGraphics();
            // paint dispatches to the overridden paintComponent, which draws the lines computed
            // above onto the image.
            paint(graphics);
            file = new File(AppSettings.themePreviewDir.getDirectory(), filename + ".png");
            ImageIO.write(image, "png", file);
        } catch (IOException ioe) {
            // I/O failures are wrapped unchecked, so callers receive a RuntimeException rather
            // than a checked IOException.
            throw new RuntimeException(ioe);
        } finally {
            // graphics is still null if layout or sizing threw before the image existed.
            if (graphics != null) {
                graphics.dispose();
            }
            this.context.getFontProvider().close();
        }
        // Only the bare file name is returned, not its directory.
        return file.getName();
    }

    /**
     * Draws every line with antialiasing in the style's color and font; super.paintComponent is
     * not called, so no background is filled.
     */
    @Override
    protected final void paintComponent(Graphics graphics) {
        Graphics2D g2d = (Graphics2D) graphics;

        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // render in the style's font
        g2d.setColor(this.context.getColor());
        com.zensario.pdf.syntax.font.Font2 css;
        // The style's font is resolved to an AWT font, then the bold and italic flags of a
        // FontStyle are applied; any other Font2 keeps the resolved font's own style.
        Font font = PagePreview.resolveFont((css = this.context.getFont()));
        if (css instanceof FontStyle) {
            FontStyle style = (FontStyle) css;
            if (style.isBold() && style.isItalic()) {
                font = font.deriveFont(Font.BOLD | Font.ITALIC);
            } else if (style.isBold()) {
                font = font.deriveFont(Font.BOLD);
            } else if (style.isItalic()) {
                font = font.deriveFont(Font.ITALIC);
            }
        }
        // deriveFont with a float changes only the size, here the style's font size converted to
        // pixels, and keeps the style derived above.
        g2d.setFont(font.deriveFont(LengthParser.convertLength(this.context.getFontSize())));

        // draw each line in pixels
        this.yPosition = 0;
        int count = this.lines.size();
        for (int i = 0; i < count; i++) {
            TextLine line = (TextLine) this.lines.get(i);

            float baseline = line.getBaseline();
            // The first line advances by the font size instead of its own baseline, matching the
            // rule renderToPng used for the image height, so the drawn lines fit that height.
            if (i == 0) {
                baseline = this.context.getFontSize();
            }
            this.yPosition += toPixels(baseline);
            drawLine(g2d, line);
        }
    }

    /**
     * Draws a line of text at the current y position.
     */
    private void drawLine(Graphics2D g, TextLine line) {

        // x restarts at the left edge for each line and moves right by each item's width converted
        // to pixels.
        float x = 0;
        List elements = line.getElements();
        for (Iterator it = elements.iterator(); it.hasNext();) {
            TextLine2 t = (TextLine2) it.next();
            List chunks = t.getItems();
            for (Iterator it2 = chunks.iterator(); it2.hasNext();) {
                LayoutElement chunk = (LayoutElement) it2.next();
                // Only TextChunk2 items are drawn, using their toString text, but every item's
                // width advances x, so other items leave a gap as wide as themselves.
                if (chunk instanceof TextChunk2) {
                    g.drawString(chunk.toString(), x, this.yPosition);
                }
                float width = chunk.getWidth();
                x += toPixels(width);
            }
        }
    }

    /**
     * Uses the same conversion as the image height and the font size.
     */
    private static float toPixels(float f) {
        return LengthParser.convertLength(f);
    }
}
