package com.zensario.pdf.preview;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.SystemSettings;
import com.zensario.pdf.PdfDocumentBuilder;
import com.zensario.pdf.layout.Line;
import com.zensario.pdf.layout.LinePiece;
import com.zensario.pdf.layout.Paragraph;
import com.zensario.pdf.layout.Segment;
import com.zensario.pdf.layout.TextPiece;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.pdf.syntax.font.Font2;
import com.zensario.pdf.syntax.font.StyledFont;
import com.zensario.theme.Style;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.apache.commons.text.StringEscapeUtils;

public final class LayoutPreviewPanel extends JPanel {

	private static final long serialVersionUID = -5010503625070436757L;

	/** Source text, HTML-escaped. */
	private String escapedText;

	/** Baseline of the current line, in pixels. */
	private float yOffset = 0;

	/** Resolved style of the rendered text. */
	private ResolvedStyle style;

	/** Lines from {@link Paragraph#getLines(float)}. */
	private List<Line> lines;

	/**
	 * Creates a preview panel for the given text and theme style.
	 *
	 * @param text  the text to render
	 * @param bodyStyle  the style the text is rendered with
	 */
	public LayoutPreviewPanel(String text, Style bodyStyle) {
		// Escaped so characters such as < and & in the text are read literally by the paragraph
		// layout rather than as markup.
		this.escapedText = StringEscapeUtils.escapeHtml4(text);
		PdfDocumentBuilder parser = new PdfDocumentBuilder();
		style = new ResolvedStyle(bodyStyle, bodyStyle);
		style.setFontProvider(parser.getResourceManager());
	}

	/**
	 * Draws the paragraph and exports to PNG.
	 *
	 * @param width the panel width in pixels
	 * @param fileName the output file name without extension
	 * @throws RuntimeException if an I/O error prevents writing PNG data to the output
	 * 			location by {@link ImageIO#write(java.awt.image.RenderedImage, String, java.io.File)}
	 * @return the output filename in {@link SystemSettings#themePreviewDir} directory
	 */
	public final String renderToPng(float width, String fileName) {
		try {
			// Layout width is in points, so the pixel width is converted first.
			lines = new Paragraph(escapedText, style).getLines(AppHelper.pixelsToPoints(width));
			float height = 0;
			for (int i = 0; i < lines.size(); i++) {
				Line line = lines.get(i);
				if (i == 0) {
					// the first line takes the font size as its height
					height += style.getFontSize();
				} else {
					height += line.getHeight();
				}
			}
			// The first line counts the font size instead of its line height, as paintComponent
			// does, so the image ends at the last baseline adjusted by the descent. Example: font
			// size 12 and two more lines of height 14 give 40 points before that adjustment.
			setSize((int) width, (int) AppHelper.pointsToPixels(height - style.getDescent()));

			Graphics g = null;
			try {
				// Created after setSize so it takes the panel size; BufferedImage rejects a zero
				// width or height, so both must come out at one pixel or more.
				BufferedImage image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
				g = image.getGraphics();
				// Paints into the offscreen image, so the panel need not be shown on screen.
				paint(g);
				File outFile = new File(SystemSettings.themePreviewDir.getDirectory(), fileName + ".png");
				ImageIO.write(image, "png", outFile);
				return outFile.getName();
			} catch (IOException e) {
				throw new RuntimeException(e);
			} finally {
				if (g != null) g.dispose();
			}
		} finally {
			// Closed in the outer finally so the font provider is released even when layout or PNG
			// writing throws.
			style.getFontProvider().close();
		}
	}

	/**
	 * Draws the text pieces of every line in the style's font and color.
	 *
	 * @param g the graphics context
	 */
	@Override
	protected final void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(style.getColor());

		Font2 baseFont = style.getFont();
		Font font = PdfPreviewPanel.loadFont(baseFont);
		// The loaded font carries only the face; bold and italic come from the StyledFont flags.
		if (baseFont instanceof StyledFont) {
			StyledFont styledFont = (StyledFont) baseFont;
			if (styledFont.isBold() && styledFont.isItalic()) {
				font = font.deriveFont(Font.BOLD | Font.ITALIC);
			} else if (styledFont.isBold()) {
				font = font.deriveFont(Font.BOLD);
			} else if (styledFont.isItalic()) {
				font = font.deriveFont(Font.ITALIC);
			}
		}
		// Style size is in points, the Java font size here in pixels.
		font = font.deriveFont(AppHelper.pointsToPixels(style.getFontSize()));
		g2d.setFont(font);

		// lines is set only by renderToPng, so painting before it runs fails.
		yOffset = 0;
		int size = lines.size();
		for (int i = 0; i < size; i++) {
			Line current = lines.get(i);
			float lineHeight = current.getHeight();
			// Same first-line rule as renderToPng, keeping the drawn baselines inside the computed
			// height.
			if (i == 0) {
				lineHeight = style.getFontSize();
			}
			yOffset += AppHelper.pointsToPixels(lineHeight);

			float xOffset = 0;
			for (Segment s : current.getSegments()) {
				for (LinePiece piece : s.getPieces()) {
					if (piece instanceof TextPiece) {
						g2d.drawString(piece.toString(), xOffset, yOffset);
					}
					// Every piece advances x, non-text pieces included, so text after them lands
					// past their width.
					xOffset += AppHelper.pointsToPixels(piece.getWidth());
				}
			}
		}
	}

}
