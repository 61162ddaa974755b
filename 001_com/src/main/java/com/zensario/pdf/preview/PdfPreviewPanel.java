/*
 * Renders a preview of styled text onto a Swing panel and can also save that rendering as a PNG
 * file. paintComponent resets a pixel cursor and calls drawDocument. drawDocument wraps text into
 * lines through Paragraph.getLines and draws each line segment by segment, using AWT fonts that
 * loadFont builds from the PDF font types. xPosition and yPosition form one cursor that every draw
 * helper reads and moves, so drawing must run from top to bottom. styles must be set before
 * painting, because every style lookup goes through it.
 */
package com.zensario.pdf.preview;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.SystemSettings;
import com.zensario.font.FontInformation;
import com.zensario.font.FontRegistry;
import com.zensario.pdf.PdfDocumentBuilder;
import com.zensario.pdf.layout.ColorMarker;
import com.zensario.pdf.layout.FormFieldPiece;
import com.zensario.pdf.layout.Line;
import com.zensario.pdf.layout.LinePiece;
import com.zensario.pdf.layout.Paragraph;
import com.zensario.pdf.layout.Segment;
import com.zensario.pdf.layout.TextPiece;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.pdf.syntax.font.Font2;
import com.zensario.pdf.syntax.font.StyledFont;
import com.zensario.pdf.syntax.font.embedded.EmbeddedFont;
import com.zensario.pdf.syntax.font.simple.StandardType1Font;
import com.zensario.pdf.syntax.font.simple.AdobeStandardFont;
import com.zensario.theme.Border;
import com.zensario.theme.BorderSpec;
import com.zensario.theme.BorderStyleType;
import com.zensario.theme.StyleType;
import com.zensario.theme.html.Labels;
import com.zensario.util.AppUtils;
import com.zensario.util.StreamUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.apache.commons.lang3.StringUtils;

/**
 * Subclasses can override drawDocument and use the protected helpers, such as drawBox,
 * advanceByMax and alignIndent, to draw other content with the same cursor.
 */
public class PdfPreviewPanel extends JPanel {
	private static final long serialVersionUID = -7290369109560163214L;

	/**
	 * Resolves an AWT font for a PDF font. Each standard Type 1 family handled here maps to the
	 * matching Liberation face in the FontRegistry. Other fonts use their own file unless an
	 * embedded font's registry entry names a preview font that is also registered. A TrueType font
	 * is created from the chosen file and cached by its path.
	 */
	static Font loadFont(Font2 fontType) {
		File systemUtilsFile = null;
		if (fontType instanceof StandardType1Font) {
			AdobeStandardFont type;
			if ((type = ((StandardType1Font) fontType).getType()) == AdobeStandardFont.HELVETICA) {
				// Helvetica, Times and Courier, with their bold and italic variants, map to
				// LiberationSans, LiberationSerif and LiberationMono.
				systemUtilsFile = FontRegistry.getInstance().getFontInformation("LiberationSans").getFile();
			} else if (type == AdobeStandardFont.HELVETICA_OBLIQUE) {
				systemUtilsFile = FontRegistry.getInstance().getFontInformation("LiberationSans-Italic").getFile();
			} else if (type == AdobeStandardFont.HELVETICA_BOLD) {
				systemUtilsFile = FontRegistry.getInstance().getFontInformation("LiberationSans-Bold").getFile();
			} else if (type == AdobeStandardFont.HELVETICA_BOLD_OBLIQUE) {
				systemUtilsFile = FontRegistry.getInstance().getFontInformation("LiberationSans-BoldItalic").getFile();
			} else if (type == AdobeStandardFont.TIMES_ROMAN) {
				systemUtilsFile = FontRegistry.getInstance().getFontInformation("LiberationSerif").getFile();
			} else if (type == AdobeStandardFont.TIMES_ITALIC) {
				systemUtilsFile = FontRegistry.getInstance().getFontInformation("LiberationSerif-Italic").getFile();
			} else if (type == AdobeStandardFont.TIMES_BOLD) {
				systemUtilsFile = FontRegistry.getInstance().getFontInformation("LiberationSerif-Bold").getFile();
			} else if (type == AdobeStandardFont.TIMES_BOLD_ITALIC) {
				systemUtilsFile = FontRegistry.getInstance().getFontInformation("LiberationSerif-BoldItalic").getFile();
			} else if (type == AdobeStandardFont.COURIER) {
				systemUtilsFile = FontRegistry.getInstance().getFontInformation("LiberationMono").getFile();
			} else if (type == AdobeStandardFont.COURIER_OBLIQUE) {
				systemUtilsFile = FontRegistry.getInstance().getFontInformation("LiberationMono-Italic").getFile();
			} else if (type == AdobeStandardFont.COURIER_BOLD) {
				systemUtilsFile = FontRegistry.getInstance().getFontInformation("LiberationMono-Bold").getFile();
			} else if (type == AdobeStandardFont.COURIER_BOLD_OBLIQUE) {
				systemUtilsFile = FontRegistry.getInstance().getFontInformation("LiberationMono-BoldItalic").getFile();
			}
		} else {
			if (fontType instanceof EmbeddedFont) {
				String fontName = ((EmbeddedFont) fontType).getFontName();
				FontRegistry registry = FontRegistry.getInstance();
				FontInformation fontInformation;
				String previewFontName;
				FontInformation previewInformation;
				// All three checks must pass: the font is registered, it names a non-blank preview
				// font, and that preview font is registered too. Otherwise the font's own file is
				// used.
				if ((fontInformation = registry.getFontInformation(fontName)) != null
						&& StringUtils.isNotBlank(previewFontName = fontInformation.getPreviewFontName())
						&& (previewInformation = registry.getFontInformation(previewFontName)) != null) {
					systemUtilsFile = previewInformation.getFile();
				}
			}

			if (systemUtilsFile == null) {
				systemUtilsFile = fontType.getFile();
			}
		}

		Font font;
		// A cache hit skips reading the file, so each path is parsed once per JVM.
		if ((font = fontCache.get(systemUtilsFile.getPath())) == null) {
			FileInputStream fileInputStream = null;
			try {
				fileInputStream = new FileInputStream(systemUtilsFile);
				font = Font.createFont(Font.TRUETYPE_FONT, fileInputStream);
				fontCache.put(systemUtilsFile.getPath(), font);
			} catch (Exception e) {
				// A missing, unreadable or non-TrueType file is thrown again as an unchecked
				// exception, and nothing is cached for that path.
				throw new RuntimeException(e);
			} finally {
				StreamUtils.closeAll(fileInputStream);
			}
		}

		return font;
	}

	/**
	 * Static, so every preview panel shares it. Keys are file paths and values are fonts at their
	 * default size; callers derive sized copies from them.
	 */
	private static Map<String, Font> fontCache = new HashMap<>();
	private String styleName;
	/**
	 * Left edge, in pixels, where the next line starts. Helpers change it for the duration of a
	 * block and then put it back.
	 */
	private float xPosition;
	/**
	 * Pixel size of the segment drawLine is drawing now. drawBackground reads it to size the
	 * highlight box.
	 */
	private float fontSize;
	/**
	 * When not null, this colour replaces every style colour for the text, for example the grey
	 * used for the surrounding sample paragraphs.
	 */
	private Color overrideColor;
	PdfDocumentBuilder styles;
	/**
	 * When false, text pieces are skipped, but backgrounds, bullets, badges and decorations are
	 * still drawn.
	 */
	protected boolean textVisible = true;
	/**
	 * Baseline of the last drawn line, in pixels. It is increased before each line is drawn.
	 */
	float yPosition;
	private Locale documentLocale = Locale.KOREAN;

	protected PdfPreviewPanel() {
		this("normal");
	}

	public final Locale getDocumentLocale() {
		return documentLocale;
	}

	/**
	 * Stores only the locale used to pick the sample labels. super is not called, so the
	 * component's own Swing locale stays unchanged.
	 */
	@Override
	public void setLocale(Locale locale) {
		documentLocale = locale;
	}

	public PdfPreviewPanel(String styleName) {
		this.styleName = styleName;
	}

	public final float getXPosition() {
		return xPosition;
	}

	public final void setXPosition(float xPosition) {
		this.xPosition = xPosition;
	}

	public final String exportPng() {
		float format;
		float padding;
		// Only the exact classes HeadingElement and TableOfContentsPreview get the taller
		// 1000-point canvas. Any other class, including subclasses of those two, gets 800 points.
		// The width is always 600 points.
		if (getClass() != HeadingElement.class && getClass() != TableOfContentsPreview.class) {
			setSize((int) AppHelper.pointsToPixels(format = 600.0F),
					(int) AppHelper.pointsToPixels(padding = 800.0F));
		} else {
			setSize((int) AppHelper.pointsToPixels(format = 600.0F),
					(int) AppHelper.pointsToPixels(padding = 1000.0F));
		}

		BufferedImage bufferedImage = null;
		Graphics g =  null;

		String fileName;
		try {
			// With TYPE_INT_ARGB, areas not painted keep transparency in the PNG.
			bufferedImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
			g = bufferedImage.getGraphics();
			paint(g);
			// Writes into the theme preview directory under a random hex name, so repeated exports
			// never overwrite each other.
			File imageFile = new File(SystemSettings.themePreviewDir.getDirectory(), AppUtils.randomHexToken() + ".png");
			ImageIO.write(bufferedImage, "png", imageFile);
			// Only the bare file name is returned, so callers resolve it against the theme preview
			// directory.
			fileName = imageFile.getName();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (g  != null) 
				g.dispose();
			if(bufferedImage !=null)
			bufferedImage.flush();
		}
		return fileName;
	}

	/**
	 * Draws the text in a styled box whose height comes from the text itself. The text is laid out
	 * first to find the height. Then the background, the image background and the four borders are
	 * painted over that area. If a background colour was filled, the text is drawn again on top.
	 * The whole box width is 500 points minus the left and right margins. For example, margins of
	 * 20 and 10 give a box 470 points wide, and with 5 points of padding on each side the text
	 * wraps at 460 points.
	 */
	protected final void drawBox(Graphics2D g2d, String style, String styleKey) {
		ResolvedStyle resolvedStyle = getStyle(styleKey);
		yPosition += AppHelper.pointsToPixels(resolvedStyle.getAscent());
		float desc;
		float topPadding = AppHelper.pointsToPixels(desc = resolvedStyle.getPaddingTop());
		float bottomPadding = AppHelper.pointsToPixels(desc = resolvedStyle.getPaddingBottom());
		float leftPadding = AppHelper.pointsToPixels(desc = resolvedStyle.getPaddingLeft());
		Rectangle2D.Float rectangle = new Rectangle2D.Float();
		// Saves the caller's left edge so it can be restored after each pass of the text.
		float pageBreak = xPosition;
		rectangle.x = pageBreak + AppHelper.pointsToPixels(desc = resolvedStyle.getMarginLeft());
		rectangle.y = yPosition;
		rectangle.width = AppHelper
				.pointsToPixels(desc = 500.0F - resolvedStyle.getMarginLeft() - resolvedStyle.getMarginRight());
		float _xPosition = rectangle.x + leftPadding;
		xPosition = _xPosition;
		if (topPadding > 0.0F) {
			yPosition += topPadding;
		}

		// The first parameter, style, is the text that gets drawn. Passing true makes
		// drawParagraph shorten the first line's vertical advance by its getMaxX value.
		drawText(g2d, style, styleKey,
				500.0F - resolvedStyle.getMarginLeft() - resolvedStyle.getMarginRight() - resolvedStyle.getPaddingLeft()
						- resolvedStyle.getPaddingRight(),
				true);
		_xPosition = pageBreak;
		xPosition = _xPosition;
		if (bottomPadding > 0.0F) {
			yPosition += bottomPadding;
		}

		// The cursor has moved past the text and the bottom padding, so its distance from the box
		// top is the box height.
		rectangle.height = yPosition - rectangle.y;
		Border border = resolvedStyle.getBorders();
		Stroke originalStroke = g2d.getStroke();
		Line2D.Float line2d;
		// This fill is painted after the first text pass, so it hides that text. That is why the
		// text is drawn again further down.
		if (border.hasColors()) {
			g2d.setColor(resolvedStyle.getBackgroundColor());
			g2d.fill(rectangle);
		}

		(new ImageBackground(resolvedStyle)).paint(g2d, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
		BorderSpec side;
		// Each side is drawn only if the border has it, with its own width, dash pattern and
		// colour.
		if (border.hasTop()) {
			line2d = new Line2D.Float(rectangle.x, rectangle.y, rectangle.x + rectangle.width, rectangle.y);
			side = border.getTop();
			g2d.setStroke(createBorderStroke(side));
			g2d.setColor(side.getColor());
			g2d.draw(line2d);
		}

		if (border.hasRight()) {
			line2d = new Line2D.Float(rectangle.x + rectangle.width, rectangle.y, rectangle.x + rectangle.width,
					rectangle.y + rectangle.height);
			side = border.getRight();
			g2d.setStroke(createBorderStroke(side));
			g2d.setColor(side.getColor());
			g2d.draw(line2d);
		}

		if (border.hasBottom()) {
			line2d = new Line2D.Float(rectangle.x, rectangle.y + rectangle.height, rectangle.x + rectangle.width,
					rectangle.y + rectangle.height);
			side = border.getBottom();
			g2d.setStroke(createBorderStroke(side));
			g2d.setColor(side.getColor());
			g2d.draw(line2d);
		}

		if (border.hasLeft()) {
			line2d = new Line2D.Float(rectangle.x, rectangle.y, rectangle.x, rectangle.y + rectangle.height);
			side = border.getLeft();
			g2d.setStroke(createBorderStroke(side));
			g2d.setColor(side.getColor());
			g2d.draw(line2d);
		}

		// Restored so the strokes for text decorations drawn later are not affected by the border
		// style.
		g2d.setStroke(originalStroke);
		if (border.hasColors()) {
			// the background covered the text, so draw it again on top
			yPosition = rectangle.y;
			_xPosition = rectangle.x + leftPadding;
			xPosition = _xPosition;
			if (topPadding > 0.0F) {
				yPosition += topPadding;
			}

			drawText(g2d, style, styleKey,
					500.0F - resolvedStyle.getMarginLeft() - resolvedStyle.getMarginRight()
							- resolvedStyle.getPaddingLeft() - resolvedStyle.getPaddingRight(),
					true);
			_xPosition = pageBreak;
			xPosition = _xPosition;
			if (bottomPadding > 0.0F) {
				yPosition += bottomPadding;
			}
		}

	}

	/**
	 * Builds a border stroke at least 1 pixel wide, so a width of 0.5 becomes 1. Dashed borders
	 * use 10-pixel dashes with 10-pixel gaps and dotted borders use 2-pixel ones. Any other style
	 * is solid.
	 */
	private static Stroke createBorderStroke(BorderSpec borderSpec) {
		float width = Math.max(1.0F, borderSpec.getWidth());
		if (borderSpec.getStyle() == BorderStyleType.DASHED) {
			return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0F, new float[] { 10.0F }, 0.0F);
		} else {
			return borderSpec.getStyle() == BorderStyleType.DOTTED
					? new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 2.0F, new float[] { 2.0F }, 0.0F)
					: new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
		}
	}

	/**
	 * The increase is given in points and converted to pixels before it is added.
	 */
	protected final void advanceY(float increase) {
		float update = this.yPosition;
		this.yPosition = update + AppHelper.pointsToPixels(increase);
	}

	/**
	 * Collapses two margins into one gap by taking the larger of them. For example, a bottom
	 * margin of 12 and a top margin of 8 move the cursor down by 12 points, not 20.
	 */
	protected final void advanceByMax(String firstStyleKey, String secondStyleKey) {
		float spacing;
		float increase = yPosition;
		yPosition = increase + AppHelper.pointsToPixels(spacing = Math.max(getStyle(firstStyleKey).getMarginBottom(),
				getStyle(secondStyleKey).getMarginTop()));
	}

	/**
	 * Finds the most negative value of left margin plus text indent across the given styles and
	 * moves xPosition right by that amount, so hanging indents are not clipped at the panel edge.
	 * For example, margin 0 and indent -15 set xPosition to the pixel size of 15 points. If no sum
	 * is negative, or no styles are given, xPosition is left unchanged.
	 */
	protected final void alignIndent(String... requiredStyles) {
		float minIndent = 0.0F;
		int count = requiredStyles.length;

		for (int i = 0; i < count; ++i) {
			String styleKey = requiredStyles[i];
			minIndent = Math.min(minIndent, getStyle(styleKey).getMarginLeft() + getStyle(styleKey).getTextIndent());
		}

		if (minIndent < 0.0F) {
			xPosition = -AppHelper.pointsToPixels(minIndent);
		}

	}

	protected final void drawTextBlock(Graphics2D g2d, String text, String styleKey) {
		drawTextBlock(g2d, text, styleKey, 500.0F);
	}

	/**
	 * Draws the text as a block in the given style, 500 points wide.
	 */
	protected final void drawText(Graphics2D g2d, String text, String styleKey) {
		drawTextBlock(g2d, text, styleKey);
	}

	/**
	 * Applies the style's margins within the default 500-point width, as the style-key overload
	 * does.
	 */
	protected final void drawText(Graphics2D g2d, String text, ResolvedStyle resolvedStyle) {
		drawTextBlock(g2d, text, resolvedStyle);
	}

	/**
	 * Unlike drawTextBlock, this wraps at the given width exactly and does not shift by the
	 * style's margins.
	 */
	protected final void drawText(Graphics2D g2d, String text, String styleKey, float contentWidth) {
		drawText(g2d, text, styleKey, contentWidth, false);
	}

	private void drawText(Graphics2D g2d, String text, ResolvedStyle resolvedStyle, float contentWidth) {
		drawText(g2d, text, resolvedStyle, contentWidth, false);
	}

	protected final void drawText(Graphics2D g2d, String text, String styleKey, float contentWidth,
			boolean indentFirstLine) {
		drawText(g2d, text, getStyle(styleKey), contentWidth, indentFirstLine);
	}

	/**
	 * Wraps the text into a single Paragraph built from one resolved style.
	 */
	private void drawText(Graphics2D g2d, String text, ResolvedStyle resolvedStyle, float maxWidth,
			boolean firstLineIndentApplied) {
		drawParagraph(g2d, new Paragraph(text, resolvedStyle), maxWidth, firstLineIndentApplied);
	}

	/**
	 * Lays out at the full 500-point preview width.
	 */
	private void drawParagraph(Graphics2D g2d, Paragraph paragraph) {
		drawParagraph(g2d, paragraph, 500.0F);
	}

	private void drawParagraph(Graphics2D g2d, Paragraph paragraph, float maxWidth) {
		drawParagraph(g2d, paragraph, 500.0F, false);
	}

	/**
	 * For each wrapped line, moves yPosition down by the line height and then draws the line with
	 * that position as its baseline. With firstLineIndentApplied set, the first line's advance is
	 * its height minus line.getMaxX().
	 */
	private void drawParagraph(Graphics2D g2d, Paragraph paragraph, float maxWidth, boolean firstLineIndentApplied) {
		List<Line> lines = paragraph.getLines(maxWidth);
		int lineCount = lines.size();

		for (int i = 0; i < lineCount; ++i) {
			Line line;
			float increase = (line = lines.get(i)).getHeight();
			if (firstLineIndentApplied && i == 0) {
				increase -= line.getMaxX();
			}

			float _yPosition = yPosition;
			yPosition = _yPosition + AppHelper.pointsToPixels(increase);
			drawLine(g2d, line);
		}
	}

	/**
	 * Draws one line starting at xPosition. For each segment it draws the background first, then
	 * sets the font, size and colour from that segment's style, then draws its pieces and finally
	 * its decorations. Text pieces are drawn as strings. Colour markers become bullets and form
	 * fields become badges.
	 */
	private void drawLine(Graphics2D g2d, Line line) {
		float xCursor = xPosition;

		for (Segment segment : line.getSegments()) {
			float segX = xCursor;
			float width = AppHelper.pointsToPixels(segment.getWidth());
			ResolvedStyle style = segment.getStyle();
			fontSize = AppHelper.pointsToPixels(style.getFontSize());
			// Drawn before the glyphs so the text stays visible on top. It relies on fontSize
			// having just been set for this segment.
			drawBackground(g2d, style, segX, width);
			Font baseFont;
			Font2 font = style.getFont();

			baseFont = loadFont(font);
			// The styles are applied on top of the loaded file.
			if (font instanceof StyledFont) {
				StyledFont styledFont = (StyledFont) font;
				if (styledFont.isBold() && styledFont.isItalic()) {
					baseFont = baseFont.deriveFont(Font.BOLD | Font.ITALIC);
				} else if (styledFont.isBold()) {
					baseFont = baseFont.deriveFont(Font.BOLD);
				} else if (styledFont.isItalic()) {
					baseFont = baseFont.deriveFont(Font.ITALIC);
				}
			}

			g2d.setFont(baseFont.deriveFont(fontSize));

			// The colour stays set after the text, so drawDecorations draws its lines in this same
			// colour.
			g2d.setColor(overrideColor != null ? overrideColor : style.getColor());
			float spacing;
			// Word spacing always counts, but letter spacing is added only when it is positive.
			// For example, letter spacing 0.5 with word spacing 1 gives 1.5 points, while letter
			// spacing -0.5 gives just 1.
			if ((spacing = style.getLetterSpacing()) > 0.0F) {
				spacing += line.getWordSpacing();
			} else {
				spacing = line.getWordSpacing();
			}

			if (spacing > 0.0F) {
				float spacingPixels = AppHelper.pointsToPixels(spacing);
				// spaced text is drawn one character at a time
				for (LinePiece piece : segment.getPieces()) {
					if (textVisible && piece instanceof TextPiece) {
						String text = piece.toString();
						float charX = xCursor;

						for (int i = 0; i < text.length(); i++) {
							g2d.drawString(Character.toString(text.charAt(i)), charX, yPosition);
							// Each character moves 1.3 times its measured width plus the spacing.
							// This placement is independent of xCursor, which still moves by the
							// piece's laid-out width.
							charX = (float) (charX + (style.measureChar(text.charAt(i)) * 1.3 + spacingPixels));
						}
					} else if (piece instanceof ColorMarker) {
						drawBullet(g2d, xCursor, piece, style);
					} else if (piece instanceof FormFieldPiece) {
						drawBadge(g2d, xCursor, piece);
					}

					// The cursor moves by the laid-out width even when the piece was not drawn, so
					// text hidden by textVisible still takes up its space.
					xCursor += AppHelper.pointsToPixels(piece.getWidth());
				}
			} else {
				for (LinePiece piece : segment.getPieces()) {
					if (textVisible && piece instanceof TextPiece) {
						float baseline = yPosition;
						// Superscript is raised by a fixed 7 pixels, and only in the branch
						// without extra spacing.
						if (segment.isSuperscript()) {
							baseline -= 7.0F;
						}
						g2d.drawString(piece.toString(), xCursor, baseline);
					} else if (piece instanceof ColorMarker) {
						drawBullet(g2d, xCursor, piece, style);
					} else if (piece instanceof FormFieldPiece) {
						drawBadge(g2d, xCursor, piece);
					}

					xCursor += AppHelper.pointsToPixels(piece.getWidth());
				}
			}

			// Uses the segment's starting x and total width, so one decoration line spans all of
			// its pieces.
			drawDecorations(g2d, style, segX, width);
		}

	}

	/**
	 * Draws a filled 15-pixel circle whose top is 12 pixels above the baseline. It uses the
	 * style's background colour, or black if there is none. The marker's text is drawn inside at
	 * 10 pixels, in the style colour or white. The caller's font and colour are restored
	 * afterwards.
	 */
	private void drawBullet(Graphics2D g2d, float x, LinePiece linePiece, ResolvedStyle style) {
		Font originalFont = g2d.getFont();
		Color originalColor = g2d.getColor();
		Color color;
		if ((color = style.getBackgroundColor()) == null) {
			color = Color.BLACK;
		}

		g2d.setColor(color);
		g2d.fillOval((int) x, (int) yPosition - 12, 15, 15);
		if ((color = style.getColor()) == null) {
			color = Color.WHITE;
		}

		g2d.setColor(color);
		g2d.setFont(g2d.getFont().deriveFont(10.0F));
		g2d.drawString(linePiece.toString(), x + 5.0F, yPosition - 1.0F);
		g2d.setFont(originalFont);
		g2d.setColor(originalColor);
	}

	/**
	 * Draws a 24-pixel outlined circle in a fixed blue with the piece's text at 13 pixels, then
	 * restores the caller's font and colour.
	 */
	private void drawBadge(Graphics2D g2d, float x, LinePiece linePiece) {
		Font originalFont = g2d.getFont();
		Color originalColor = g2d.getColor();
		g2d.setColor(new Color(66, 133, 244));
		g2d.drawOval((int) x, (int) yPosition - 15, 24, 24);
		g2d.setColor(new Color(66, 133, 244));
		g2d.setFont(g2d.getFont().deriveFont(13.0F));
		g2d.drawString(linePiece.toString(), x + 8.0F, yPosition + 1.0F);
		g2d.setFont(originalFont);
		g2d.setColor(originalColor);
	}

	protected final void drawTextBlock(Graphics2D g2d, String text, ResolvedStyle resolvedStyle) {
		drawTextBlock(g2d, text, resolvedStyle, 500.0F);
	}

	/**
	 * Draws one string at an exact position with no wrapping. The position parameters hide the
	 * fields of the same names, so the shared cursor is not moved.
	 */
	protected final void drawStyledText(Graphics2D g2d, String text, float xPosition, float yPosition,
			ResolvedStyle resolvedStyle) {
		Font baseFont;
		Font2 font = resolvedStyle.getFont();

		baseFont = loadFont(font);
		if (font instanceof StyledFont) {
			StyledFont styledFont = (StyledFont) font;
			if (styledFont.isBold() && styledFont.isItalic()) {
				baseFont = baseFont.deriveFont(Font.BOLD | Font.ITALIC);
			} else if (styledFont.isBold()) {
				baseFont = baseFont.deriveFont(Font.BOLD);
			} else if (styledFont.isItalic()) {
				baseFont = baseFont.deriveFont(Font.ITALIC);
			}
		}

		g2d.setFont(baseFont.deriveFont(AppHelper.pointsToPixels(resolvedStyle.getFontSize())));
		g2d.setColor(overrideColor != null ? overrideColor : resolvedStyle.getColor());
		g2d.drawString(text, xPosition, yPosition);
	}

	private void drawBackground(Graphics2D g2d, ResolvedStyle style, float x, float width) {
		// Callout styles get no per-segment highlight. The box starts fontSize plus 1 pixel above
		// the baseline shifted up by the descent, and is fontSize plus 2 pixels tall. For example,
		// at baseline 100 with a descent of 3 and a size of 12, it covers 84 to 98.
		if (style.getBackgroundColor() != null && style.getStyle().getType() != StyleType.CALLOUT) {
			float descent = AppHelper.pointsToPixels(style.getDescent());
			descent = yPosition - descent - fontSize - 1.0F;
			Rectangle2D.Float background = new Rectangle2D.Float(x, descent, width, fontSize + 2.0F);
			g2d.setColor(style.getBackgroundColor());
			g2d.fill(background);
		}

	}

	/**
	 * Underline sits at baseline minus descent and overline at baseline minus ascent. Line-through
	 * sits halfway between them: with an ascent of 10 and a descent of 2, it is drawn at baseline
	 * minus 6.
	 */
	private void drawDecorations(Graphics2D g2d, ResolvedStyle style, float x, float width) {
		if (style.hasTextDecoration()) {
			float lineY;
			float ascent = AppHelper.pointsToPixels(lineY = style.getAscent());
			float descent = AppHelper.pointsToPixels(lineY = style.getDescent());
			float lineGap = AppHelper.pointsToPixels(lineY = style.getLineGap());
			float _x = x + width;
			if (style.isUnderlined()) {
				lineY = yPosition - descent;
				Line2D.Float underline = new Line2D.Float(x, lineY, _x, lineY);
				g2d.draw(underline);
			}

			if (style.isOverlined()) {
				lineY = yPosition - ascent;
				Line2D.Float overline = new Line2D.Float(x, lineY, _x, lineY);
				g2d.draw(overline);
			}

			if (style.isLineThrough()) {
				float xStart = x + width;
				lineY = yPosition - descent - ((ascent - descent) / 2.0F);
				Line2D.Float strikeLine = new Line2D.Float(x, lineY, xStart, lineY);
				g2d.draw(strikeLine);
			}

		}
	}

	/**
	 * styles must be assigned before this is called. Every drawing path that starts from a style
	 * key comes through here.
	 */
	protected final ResolvedStyle getStyle(String key) {
		return styles.getComponentWriter().getStyle(key);
	}

	protected final void drawTextBlock(Graphics2D g2d, String text, String styleKey, float contentWidth) {
		drawTextBlock(g2d, text, getStyle(styleKey), contentWidth);
	}

	/**
	 * Shrinks the wrap width by both margins and shifts x by the left margin, then restores x, so
	 * only yPosition changes for the caller. For example, 500 points with margins 20 and 10 wraps
	 * at 470.
	 */
	private void drawTextBlock(Graphics2D g2d, String text, ResolvedStyle resolvedStyle, float contentWidth) {
		float newcontentWidth = contentWidth - resolvedStyle.getMarginLeft() - resolvedStyle.getMarginRight();
		float oldXPosition = xPosition;
		xPosition = oldXPosition + AppHelper.pointsToPixels(resolvedStyle.getMarginLeft());
		drawText(g2d, text, resolvedStyle, newcontentWidth);
		xPosition = oldXPosition;
	}

	/**
	 * Draws the sample paragraph in the chosen style between two grey paragraphs in the normal
	 * style. The override is cleared for the sample so that its own style colour shows, and
	 * cleared again at the end.
	 */
	protected void drawDocument(Graphics2D g2d) {
		overrideColor = new Color(198, 198, 198);
		drawParagraph(g2d, new Paragraph(Labels.getTextBefore(this.documentLocale), getStyle("normal")));
		overrideColor = null;
		drawParagraph(g2d, new Paragraph(Labels.getSampleText(documentLocale), getStyle(this.styleName)));
		overrideColor = new Color(198, 198, 198);
		Paragraph paragraph = new Paragraph(Labels.getTextAfter(documentLocale), getStyle("normal"));
		// Only the last paragraph adds its space before and after. The first two are drawn with no
		// extra spacing.
		float originalHeight = paragraph.getSpaceBefore();
		yPosition += AppHelper.pointsToPixels(originalHeight);
		drawParagraph(g2d, paragraph);
		originalHeight = paragraph.getSpaceAfter();
		yPosition += AppHelper.pointsToPixels(originalHeight);
		overrideColor = null;
	}

	/**
	 * Clears the panel to white with antialiasing on, then starts layout 10 pixels from the top.
	 */
	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setBackground(Color.WHITE);
		g2d.clearRect(0, 0, getWidth(), getHeight());
		// The cursor is reset on every paint, because the draw helpers leave it wherever the last
		// paint ended.
		xPosition = 0.0F;
		yPosition = 10.0F;
		drawDocument(g2d);
	}
}
