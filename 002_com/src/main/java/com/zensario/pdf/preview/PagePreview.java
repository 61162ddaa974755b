/*
 * Renders a sample page of styled text into a Swing panel and saves it as a PNG, so a text style
 * can be previewed without producing a PDF. renderToPng sizes the panel, paints it into an
 * off-screen image and writes the file; painting resets the pen position and calls drawPage, which
 * subclasses may replace. Text goes from Paragraph wrapping through drawParagraphLines and
 * drawLine, which draw each element with a java.awt font resolved from its PDF font. The fields
 * xPos, yPos, fontSize and overrideColor are shared drawing state: each helper reads them and
 * moves yPos down, so calls must run in page order.
 */
package com.zensario.pdf.preview;

import com.zensario.base.domain.AppSettings;
import com.zensario.base.web.tag.LengthParser;
import com.zensario.font.FontRegistry;
import com.zensario.pdf.PdfDocument;
import com.zensario.pdf.layout2.LayoutElement;
import com.zensario.pdf.layout2.Paragraph;
import com.zensario.pdf.layout2.TextChunk2;
import com.zensario.pdf.layout2.TextLine;
import com.zensario.pdf.layout2.TextLine2;
import com.zensario.pdf.layout2.TextMarker;
import com.zensario.pdf.layout2.Badge;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.syntax.font.Font2;
import com.zensario.pdf.syntax.font.StyledFont;
import com.zensario.pdf.syntax.font.simple.AdobeStandardFont;
import com.zensario.pdf.syntax.font.simple.StandardType1Font;
import com.zensario.theme.Border;
import com.zensario.theme.BorderStyle;
import com.zensario.theme.Borders;
import com.zensario.theme.block.NavigationLabels;
import com.zensario.util.AppEnvironment;
import com.zensario.util.IoUtils;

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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class PagePreview extends JPanel {

   private static final long serialVersionUID = -7290369109560163214L;
   /**
    * Caches java.awt fonts by font file path, so each font file is read and parsed only once for
    * the life of the class.
    */
   private static Map fontCache = new HashMap();

   /**
    * Maps a PDF font to a java.awt font. The standard Helvetica, Times and Courier fonts, in their
    * twelve variants, are replaced by Liberation Sans, Serif and Mono files from the font
    * registry. Any other font supplies its own file. The file is loaded as TrueType, and load
    * failures are rethrown unchecked.
    */
   static Font resolveFont(Font2 syntaxFont) {
      File fontFile = null;
      if (syntaxFont instanceof StandardType1Font) {
         AdobeStandardFont std = ((StandardType1Font) syntaxFont).getStandardFont();
         if (std == AdobeStandardFont.HELVETICA)
            fontFile = FontRegistry.getInstance().getFont("LiberationSans").getFile();
         else if (std == AdobeStandardFont.HELVETICA_OBLIQUE)
            fontFile = FontRegistry.getInstance().getFont("LiberationSans-Italic").getFile();
         else if (std == AdobeStandardFont.HELVETICA_BOLD)
            fontFile = FontRegistry.getInstance().getFont("LiberationSans-Bold").getFile();
         else if (std == AdobeStandardFont.HELVETICA_BOLD_OBLIQUE)
            fontFile = FontRegistry.getInstance().getFont("LiberationSans-BoldItalic").getFile();
         else if (std == AdobeStandardFont.TIMES_ROMAN)
            fontFile = FontRegistry.getInstance().getFont("LiberationSerif").getFile();
         else if (std == AdobeStandardFont.TIMES_ITALIC)
            fontFile = FontRegistry.getInstance().getFont("LiberationSerif-Italic").getFile();
         else if (std == AdobeStandardFont.TIMES_BOLD)
            fontFile = FontRegistry.getInstance().getFont("LiberationSerif-Bold").getFile();
         else if (std == AdobeStandardFont.TIMES_BOLD_ITALIC)
            fontFile = FontRegistry.getInstance().getFont("LiberationSerif-BoldItalic").getFile();
         else if (std == AdobeStandardFont.COURIER)
            fontFile = FontRegistry.getInstance().getFont("LiberationMono").getFile();
         else if (std == AdobeStandardFont.COURIER_OBLIQUE)
            fontFile = FontRegistry.getInstance().getFont("LiberationMono-Italic").getFile();
         else if (std == AdobeStandardFont.COURIER_BOLD)
            fontFile = FontRegistry.getInstance().getFont("LiberationMono-Bold").getFile();
         else if (std == AdobeStandardFont.COURIER_BOLD_OBLIQUE)
            fontFile = FontRegistry.getInstance().getFont("LiberationMono-BoldItalic").getFile();
      } else {
         fontFile = syntaxFont.getFile();
      }

      Font f;
      // The path is the cache key, so two PDF fonts that resolve to the same file share one
      // java.awt font.
      if ((f = (Font) fontCache.get(fontFile.getPath())) == null) {
         FileInputStream fontInput = null;

         try {
            fontInput = new FileInputStream(fontFile);
            f = Font.createFont(0, fontInput);
            fontCache.put(fontFile.getPath(), f);
         } catch (Exception e) {
            throw new RuntimeException(e);
         } finally {
            IoUtils ioUtils = AppEnvironment.context;
            IoUtils.close(fontInput);
         }
      }

      return f;
   }

   /**
    * Text locale used to pick the translated navigation labels. It is kept apart from the
    * component's own locale.
    */
   private Locale locale;
   /**
    * Source of every named style lookup. It must be set before painting, because all drawing
    * helpers reach styles through it.
    */
   private PdfDocument pdfContext;
   /**
    * Name of the style previewed by the default drawPage, applied to the subtitle paragraph.
    */
   private String styleName;
   /**
    * Current text baseline in pixels. Each drawn line moves it down, and paintComponent resets it
    * to 10.
    */
   float yPos;
   /**
    * Left edge in pixels where the next line starts. drawLine works on a local copy, so this value
    * stays the same across the lines of one paragraph.
    */
   private float xPos;
   /**
    * Pixel font size of the element being drawn. drawLine sets it before drawBackground reads it,
    * so that order must be kept.
    */
   private float fontSize;
   /**
    * When not null, this replaces the style colour for text drawn by drawLine and drawRunLine.
    * Callers set it and clear it around grey paragraphs.
    */
   private Color overrideColor;
   /**
    * When false, text chunks are skipped, but markers and badges are still drawn and the x
    * position still advances past the skipped text.
    */
   protected boolean textEnabled;

   /**
    * Previews the "normal" style.
    */
   protected PagePreview() {
      this("normal");
   }

   public PagePreview(String styleName) {
      this.textEnabled = true;
      // Korean is the default label language until setLocale is called.
      this.locale = Locale.KOREAN;
      this.styleName = styleName;
   }

   public final void setPdfContext(PdfDocument context) {
      this.pdfContext = context;
   }

   public final Locale getTextLocale() {
      return this.locale;
   }

   /**
    * Stores only the text locale and does not call the superclass, so getLocale on the component
    * is left unchanged.
    */
   @Override
   public void setLocale(Locale locale) {
      this.locale = locale;
   }

   public final float getXPos() {
      return this.xPos;
   }

   public final void setXPos(float xPos) {
      this.xPos = xPos;
   }

   protected final float getYPos() {
      return this.yPos;
   }

   /**
    * Headings and table-of-contents previews get a 600 by 1000 page, and all other previews get
    * 600 by 800. Both sizes go through LengthParser to become pixels. The image is written under a
    * random hex name in the theme preview directory, and only the file name is returned.
    */
   public final String renderToPng() {
      if (this.getClass() != HeadingsPreview.class && this.getClass() != TocPreview.class) {
         float pageWidth = 600.0F;
         int width = (int) LengthParser.parse(600.0F);
         float pageHeight = 800.0F;
         this.setSize(width, (int) LengthParser.parse(800.0F));
      } else {
         float pageWidth = 600.0F;
         int width = (int) LengthParser.parse(600.0F);
         float pageHeight = 1000.0F;
         this.setSize(width, (int) LengthParser.parse(1000.0F));
      }

      BufferedImage img = null;
      Graphics g = null;

      String fileName;
      try {
         // Type 2 is TYPE_INT_ARGB, so the image has an alpha channel, although paintComponent
         // clears it to white.
         img = new BufferedImage(this.getWidth(), this.getHeight(), 2);
         g = img.getGraphics();
         // paint runs the Swing painting chain, which reaches paintComponent and, through it,
         // drawPage.
         this.paint(g);
         File imgFile = new File(AppSettings.themePreviewDir.getDirectory(), AppEnvironment.randomHexToken() + ".png");
         ImageIO.write(img, "png", imgFile);
         fileName = imgFile.getName();
      } catch (IOException e) {
         throw new RuntimeException(e);
      } finally {
         // The Graphics and the image are released whether or not the write succeeded. An
         // IOException is rethrown unchecked, so no name is returned then.
         if (g != null) {
            g.dispose();
         }

         if (img != null) {
            img.flush();
         }

      }

      return fileName;
   }

   @Override
   protected void paintComponent(Graphics g) {
      Graphics2D g2d = (Graphics2D) g;
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setBackground(Color.WHITE);
      g2d.clearRect(0, 0, this.getWidth(), this.getHeight());
      this.xPos = 0.0F;
      this.yPos = 10.0F;
      this.drawPage(g2d);
   }

   /**
    * Draws three paragraphs: the title label in grey with the "normal" style, the subtitle in the
    * previewed style with its own colour, and the footer label in grey with its space before and
    * after added. overrideColor is cleared after each grey paragraph; otherwise the subtitle and
    * later text would also come out grey.
    */
   protected void drawPage(Graphics2D g2d) {
      this.overrideColor = new Color(198, 198, 198);
      this.drawParagraph(g2d, new Paragraph(NavigationLabels.getTitleLabel(this.locale), this.pdfContext.getAnnotations().lookupStyle("normal")));
      this.overrideColor = null;
      this.drawParagraph(g2d, new Paragraph(NavigationLabels.getSubtitleLabel(this.locale), this.pdfContext.getAnnotations().lookupStyle(this.styleName)));
      this.overrideColor = new Color(198, 198, 198);
      Paragraph p = new Paragraph(NavigationLabels.getFooterLabel(this.locale), this.pdfContext.getAnnotations().lookupStyle("normal"));
      this.yPos += LengthParser.parse(p.getSpaceBefore());
      this.drawParagraph(g2d, p);
      this.yPos += LengthParser.parse(p.getSpaceAfter());
      this.overrideColor = null;
   }

   private void drawTitle(Graphics2D g2d) {
      this.overrideColor = new Color(198, 198, 198);
      this.drawParagraph(g2d, new Paragraph(NavigationLabels.getTitleLabel(this.locale), this.pdfContext.getAnnotations().lookupStyle("normal")));
      this.overrideColor = null;
   }

   private ComputedStyle resolveStyle() {
      return this.pdfContext.getAnnotations().lookupStyle(this.styleName);
   }

   private void drawBody(Graphics2D g2d) {
      this.overrideColor = new Color(198, 198, 198);
      Paragraph p = new Paragraph(NavigationLabels.getFooterLabel(this.locale), this.pdfContext.getAnnotations().lookupStyle("normal"));
      this.yPos += LengthParser.parse(p.getSpaceBefore());
      this.drawParagraph(g2d, p);
      this.yPos += LengthParser.parse(p.getSpaceAfter());
      this.overrideColor = null;
   }

   private void drawStyledText(Graphics2D g2d, String text, String style) {
      this.drawParagraph(g2d, new Paragraph(text, this.pdfContext.getAnnotations().lookupStyle(style)));
   }

   /**
    * Draws text wrapped in the named style without a first-line indent.
    */
   protected final void drawTextLine(Graphics2D g2d, String text, String style, float lineWidth) {
      this.drawWrappedTextLine(g2d, text, style, lineWidth, false);
   }

   private void drawStyledTextLine(Graphics2D g2d, String text, ComputedStyle style, float lineWidth) {
      this.drawWrappedRunLine(g2d, text, style, lineWidth, false);
   }

   /**
    * Resolves the style name and wraps the text at lineWidth, given in style units, advancing yPos
    * once per line.
    */
   protected final void drawWrappedTextLine(Graphics2D g2d, String text, String style, float lineWidth, boolean textIndent) {
      ComputedStyle computedStyle = this.pdfContext.getAnnotations().lookupStyle(style);
      this.drawWrappedRunLine(g2d, text, computedStyle, lineWidth, textIndent);
   }

   private void drawWrappedRunLine(Graphics2D g2d, String text, ComputedStyle style, float lineWidth, boolean textIndent) {
      this.drawParagraphLines(g2d, new Paragraph(text, style), lineWidth, textIndent);
   }

   /**
    * Wraps at a fixed width of 500 style units.
    */
   private void drawParagraph(Graphics2D g2d, Paragraph p) {
      this.drawParagraphWidth(g2d, p, 500.0F);
   }

   private void drawParagraphWidth(Graphics2D g2d, Paragraph p, float width) {
      this.drawParagraphLines(g2d, p, 500.0F, false);
   }

   /**
    * For each wrapped line, yPos moves down by the line's baseline in pixels before drawing, so
    * every line is drawn on its own baseline. With textIndent set, the first line's advance is
    * reduced by that line's getMaxX.
    */
   private void drawParagraphLines(Graphics2D g2d, Paragraph p, float width, boolean textIndent) {
      List lines = p.getLines(width);
      int i = 0;

      for (int size = lines.size(); i < size; ++i) {
         TextLine line = (TextLine) lines.get(i);
         float shift = line.getBaseline();
         if (textIndent && i == 0) {
            shift -= line.getMaxX();
         }

         this.yPos += LengthParser.parse(shift);
         this.drawLine(g2d, line);
      }

   }

   /**
    * Draws each element of a line from left to right. It sets the font size, fills the background,
    * picks the font and colour, draws the items, then draws any text decoration across the
    * element's full width. elementX keeps the element's start for the decoration, because the
    * local xPos moves on as items are drawn.
    */
   private void drawLine(Graphics2D g2d, TextLine line) {
      float xPos = this.xPos;
      Iterator elementIt = line.getElements().iterator();

      while (elementIt.hasNext()) {
         TextLine2 element = (TextLine2) elementIt.next();
         float elementX = xPos;
         float elementWidth = LengthParser.parse(element.getWidth());
         ComputedStyle style = element.getStyle();
         this.fontSize = LengthParser.parse(style.getFontSize());
         this.drawBackground(g2d, style, xPos, elementWidth);
         Font font = resolveFont(style.getFont());
         // A styled font adds weight and slant on top of the resolved file: style 3 is bold
         // italic, 1 is bold and 2 is italic, as in java.awt.Font.
         if (style.getFont() instanceof StyledFont) {
            StyledFont styledFont = (StyledFont) style.getFont();
            if (styledFont.isBold() && styledFont.isItalic()) {
               font = font.deriveFont(3);
            } else if (styledFont.isBold()) {
               font = font.deriveFont(1);
            } else if (styledFont.isItalic()) {
               font = font.deriveFont(2);
            }
         }

         g2d.setFont(font.deriveFont(this.fontSize));
         g2d.setColor(this.overrideColor != null ? this.overrideColor : style.getColor());
         // Letter spacing adds to the line's word spacing only when it is positive. Negative or
         // zero letter spacing falls back to word spacing alone.
         float spacing = style.getLetterSpacing() > 0.0F ? style.getLetterSpacing() + line.getWordSpacing() : line.getWordSpacing();
         if (spacing > 0.0F) {
            float spacingPx = LengthParser.parse(spacing);
            Iterator it = element.getItems().iterator();

            while (it.hasNext()) {
               LayoutElement le = (LayoutElement) it.next();
               if (this.textEnabled && le instanceof TextChunk2) {
                  // with extra spacing, text is drawn glyph by glyph
                  String text = le.toString();
                  float x = xPos;

                  for (int i = 0; i < text.length(); ++i) {
                     char ch = text.charAt(i);
                     g2d.drawString(Character.toString(ch), x, this.yPos);
                     // Each glyph advances by its measured width times 1.3 plus the spacing in
                     // pixels. For example, a measured width of 5 and a spacing of 2 pixels gives
                     // 8.5.
                     double chWidth = style.measureChar(text.charAt(i)) * 1.3D + (double) spacingPx;
                     x = (float) (x + chWidth);
                  }
               } else if (le instanceof TextMarker) {
                  this.drawMarker(g2d, xPos, le);
               } else if (le instanceof Badge) {
                  this.drawCircleMarker(g2d, xPos, le);
               }

               // The next item starts at the layout width of this item, not at the per-glyph x
               // reached above.
               xPos += LengthParser.parse(le.getWidth());
            }
         } else {
            Iterator it = element.getItems().iterator();

            while (it.hasNext()) {
               LayoutElement le = (LayoutElement) it.next();
               if (this.textEnabled && le instanceof TextChunk2) {
                  g2d.drawString(le.toString(), xPos, this.yPos);
               } else if (le instanceof TextMarker) {
                  this.drawMarker(g2d, xPos, le);
               } else if (le instanceof Badge) {
                  this.drawCircleMarker(g2d, xPos, le);
               }

               xPos += LengthParser.parse(le.getWidth());
            }
         }

         this.drawUnderline(g2d, style, elementX, elementWidth);
      }

   }

   /**
    * Draws a filled black circle 15 pixels across, with its top 12 pixels above the baseline, and
    * the marker text in white at size 10. The font and colour are left changed, and drawLine sets
    * both again for the next element.
    */
   private void drawMarker(Graphics2D g2d, float x, LayoutElement element) {
      g2d.setColor(Color.BLACK);
      g2d.fillOval((int) x, (int) this.yPos - 12, 15, 15);
      g2d.setColor(Color.WHITE);
      g2d.setFont(g2d.getFont().deriveFont(10.0F));
      g2d.drawString(element.toString(), x + 5.0F, this.yPos - 1.0F);
   }

   /**
    * Draws an orange circle 30 pixels across, with its top 18 pixels above the baseline, and bold
    * size-17 text in light grey offset 9 pixels right.
    */
   private void drawCircleMarker(Graphics2D g2d, float x, LayoutElement element) {
      g2d.setColor(new Color(255, 130, 0));
      g2d.fillOval((int) x, (int) this.yPos - 18, 30, 30);
      g2d.setColor(new Color(242, 242, 242));
      g2d.setFont(g2d.getFont().deriveFont(17.0F).deriveFont(1));
      g2d.drawString(element.toString(), x + 9.0F, this.yPos + 1.0F);
   }

   /**
    * Draws one string at the given pixel coordinates with the style's font and colour, without
    * wrapping and without moving xPos or yPos.
    */
   protected final void drawRunLine(Graphics2D g2d, String text, float x, float y, ComputedStyle style) {
      Font font = resolveFont(style.getFont());
      if (style.getFont() instanceof StyledFont) {
         StyledFont styledFont = (StyledFont) style.getFont();
         if (styledFont.isBold() && styledFont.isItalic()) {
            font = font.deriveFont(3);
         } else if (styledFont.isBold()) {
            font = font.deriveFont(1);
         } else if (styledFont.isItalic()) {
            font = font.deriveFont(2);
         }
      }

      g2d.setFont(font.deriveFont(LengthParser.parse(style.getFontSize())));
      g2d.setColor(this.overrideColor != null ? this.overrideColor : style.getColor());
      g2d.drawString(text, x, y);
   }

   /**
    * Fills a band from the descent-adjusted top down to one pixel past the font size. For example,
    * with yPos 100, descent 3 and font size 12, the band starts at 84 and is 14 pixels tall.
    */
   private void drawBackground(Graphics2D g2d, ComputedStyle style, float left, float width) {
      if (style.getBackgroundColor() != null) {
         float y = this.yPos - LengthParser.parse(style.getDescent()) - this.fontSize - 1.0F;
         Rectangle2D.Float rect = new Rectangle2D.Float(left, y, width, this.fontSize + 2.0F);
         g2d.setColor(style.getBackgroundColor());
         g2d.fill(rect);
      }

   }

   /**
    * Draws each line with the current colour and stroke, which drawLine has just set to the text
    * colour. The line-through sits midway between the under and over positions: ascent 10 and
    * descent 2 put it 6 pixels above the baseline.
    */
   private void drawUnderline(Graphics2D g2d, ComputedStyle style, float left, float width) {
      if (style.hasTextDecoration()) {
         float ascent = LengthParser.parse(style.getAscent());
         float descent = LengthParser.parse(style.getDescent());
         float right = left + width;
         float y;
         Line2D.Float line;
         if (style.isUnderline()) {
            y = this.yPos - descent;
            line = new Line2D.Float(left, y, right, y);
            g2d.draw(line);
         }

         if (style.isOverline()) {
            y = this.yPos - ascent;
            line = new Line2D.Float(left, y, right, y);
            g2d.draw(line);
         }

         if (style.isLineThrough()) {
            y = this.yPos - descent - (ascent - descent) / 2.0F;
            line = new Line2D.Float(left, y, right, y);
            g2d.draw(line);
         }
      }

   }

   protected final ComputedStyle getStyleFor(String name) {
      return this.pdfContext.getAnnotations().lookupStyle(name);
   }

   /**
    * Converts a style length to pixels through LengthParser.
    */
   protected static float toPixels(float value) {
      return LengthParser.parse(value);
   }

   /**
    * Uses the default content width of 500 style units.
    */
   protected final void drawText(Graphics2D g2d, String text, String styleName) {
      this.drawBoxedTextNamed(g2d, text, styleName, 500.0F);
   }

   protected final void drawText(Graphics2D g2d, String text, ComputedStyle style) {
      this.drawBoxedText(g2d, text, style, 500.0F);
   }

   protected final void drawBoxedTextNamed(Graphics2D g2d, String text, String styleName, float width) {
      ComputedStyle style = this.getStyleFor(styleName);
      this.drawBoxedText(g2d, text, style, width);
   }

   /**
    * The wrap width is the given width minus the left and right margins, in style units. xPos is
    * shifted by the left margin only while drawing and then restored. yPos is not restored, so the
    * caller continues below the text.
    */
   private void drawBoxedText(Graphics2D g2d, String text, ComputedStyle style, float width) {
      float lineWidth = width - style.getMarginLeft() - style.getMarginRight();
      float xPos = this.xPos;
      this.xPos = xPos + LengthParser.parse(style.getMarginLeft());
      this.drawWrappedRunLine(g2d, text, style, lineWidth, false);
      this.xPos = xPos;
   }

   /**
    * Finds the smallest left margin plus text indent among the styles, starting from 0. If that
    * value is negative, xPos is moved right so that hanging indents stay on the panel. For
    * example, a margin of 5 with an indent of -20 gives -15, and xPos becomes the pixel value of
    * 15.
    */
   protected final void fitDescent(String... styles) {
      float minIndent = 0.0F;
      String[] styleNames = styles;
      int count = styles.length;

      for (int i = 0; i < count; ++i) {
         String style = styleNames[i];
         minIndent = Math.min(minIndent, this.getStyleFor(style).getMarginLeft() + this.getStyleFor(style).getTextIndent());
      }

      if (minIndent < 0.0F) {
         this.xPos = -toPixels(minIndent);
      }

   }

   /**
    * Moves down by the larger of the first style's bottom margin and the second style's top
    * margin, so adjacent margins collapse into one gap instead of adding up.
    */
   protected final void advanceByMax(String style1, String style2) {
      this.yPos += LengthParser.parse(Math.max(this.getStyleFor(style1).getMarginBottom(), this.getStyleFor(style2).getMarginTop()));
   }

   private void advanceBy(String style, float otherMargin) {
      this.yPos += LengthParser.parse(Math.max(this.getStyleFor(style).getMarginBottom(), otherMargin));
   }

   /**
    * Moves yPos, not xPos, by the converted amount.
    */
   protected final void advanceX(float dx) {
      this.yPos += LengthParser.parse(dx);
   }

   /**
    * Draws a bordered text box. The cell's top is set one ascent below the current position, and
    * its width is the 500-unit column less the margins. The text is wrapped inside the padding
    * with a first-line indent, and the cell height is taken from how far yPos moved. Background,
    * background image and borders are then drawn over that area, and each border side gets its own
    * stroke and colour.
    */
   protected final void drawCell(Graphics2D g2d, String text, String styleName) {
      ComputedStyle cellStyle = this.getStyleFor(styleName);
      this.yPos += LengthParser.parse(cellStyle.getAscent());
      float padTop = LengthParser.parse(cellStyle.getPaddingTop());
      float padBottom = LengthParser.parse(cellStyle.getPaddingBottom());
      float padLeft = LengthParser.parse(cellStyle.getPaddingLeft());
      Rectangle2D.Float cellArea = new Rectangle2D.Float();
      cellArea.x = this.xPos + LengthParser.parse(cellStyle.getMarginLeft());
      cellArea.y = this.yPos;
      cellArea.width = LengthParser.parse(500.0F - cellStyle.getMarginLeft() - cellStyle.getMarginRight());
      float xOrig = this.xPos;
      this.xPos = cellArea.x + padLeft;
      if (padTop > 0.0F) {
         this.yPos += padTop;
      }

      this.drawWrappedTextLine(g2d, text, styleName, 500.0F - cellStyle.getMarginLeft() - cellStyle.getMarginRight() - cellStyle.getPaddingLeft() - cellStyle.getPaddingRight(), true);
      this.xPos = xOrig;
      if (padBottom > 0.0F) {
         this.yPos += padBottom;
      }

      cellArea.height = this.yPos - cellArea.y;
      Borders b = cellStyle.getBorder();
      // The stroke is saved because border strokes would otherwise stay on the Graphics for later
      // text decorations.
      Stroke origStroke = g2d.getStroke();
      if (b.hasColors()) {
         g2d.setColor(cellStyle.getBackgroundColor());
         g2d.fill(cellArea);
      }

      (new BackgroundImage(cellStyle)).draw(g2d, cellArea.x, cellArea.y, cellArea.width, cellArea.height);
      Line2D.Float line;
      Border eb;
      if (b.hasTop()) {
         line = new Line2D.Float(cellArea.x, cellArea.y, cellArea.x + cellArea.width, cellArea.y);
         eb = b.getTop();
         g2d.setStroke(toStroke(eb));
         g2d.setColor(eb.getColor());
         g2d.draw(line);
      }

      if (b.hasRight()) {
         line = new Line2D.Float(cellArea.x + cellArea.width, cellArea.y, cellArea.x + cellArea.width, cellArea.y + cellArea.height);
         eb = b.getRight();
         g2d.setStroke(toStroke(eb));
         g2d.setColor(eb.getColor());
         g2d.draw(line);
      }

      if (b.hasBottom()) {
         line = new Line2D.Float(cellArea.x, cellArea.y + cellArea.height, cellArea.x + cellArea.width, cellArea.y + cellArea.height);
         eb = b.getBottom();
         g2d.setStroke(toStroke(eb));
         g2d.setColor(eb.getColor());
         g2d.draw(line);
      }

      if (b.hasLeft()) {
         line = new Line2D.Float(cellArea.x, cellArea.y, cellArea.x, cellArea.y + cellArea.height);
         eb = b.getLeft();
         g2d.setStroke(toStroke(eb));
         g2d.setColor(eb.getColor());
         g2d.draw(line);
      }

      g2d.setStroke(origStroke);
      if (b.hasColors()) {
         // the filled background covered the text, so it is drawn again on top
         this.yPos = cellArea.y;
         this.xPos = cellArea.x + padLeft;
         if (padTop > 0.0F) {
            this.yPos += padTop;
         }

         this.drawWrappedTextLine(g2d, text, styleName, 500.0F - cellStyle.getMarginLeft() - cellStyle.getMarginRight() - cellStyle.getPaddingLeft() - cellStyle.getPaddingRight(), true);
         this.xPos = xOrig;
         if (padBottom > 0.0F) {
            this.yPos += padBottom;
         }
      }

   }

   /**
    * Makes a stroke at least one pixel wide with butt caps and bevel joins. Dashed borders
    * alternate 10 units drawn and 10 skipped, dotted borders alternate 2 and 2, and any other
    * style is solid.
    */
   private static Stroke toStroke(Border b) {
      float w = Math.max(1.0F, b.getWidth());
      return (Stroke) (b.getStyle() == BorderStyle.DASHED ? new BasicStroke(w, 0, 2, 10.0F, new float[]{10.0F}, 0.0F) : (b.getStyle() == BorderStyle.DOTTED ? new BasicStroke(w, 0, 2, 2.0F, new float[]{2.0F}, 0.0F) : new BasicStroke(w, 0, 2)));
   }
}
