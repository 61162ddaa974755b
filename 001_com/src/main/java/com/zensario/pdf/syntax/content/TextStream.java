/*
 * Writes a PDF text object. The constructor opens it with BT and toBytes closes it with ET. In
 * between, callers position the line with relative Td moves, set the colour and show encoded
 * strings. The stream tracks the line origin and the last font, size and colour, so Tf and colour
 * operators are emitted only when one of them changes. Bold and italic are produced per call by
 * switching the render mode or the text matrix and then switching back.
 */
package com.zensario.pdf.syntax.content;

import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.pdf.syntax.document.Page;
import com.zensario.pdf.syntax.font.Font2;
import com.zensario.pdf.syntax.font.ScaledFont;

import java.awt.Color;

public final class TextStream extends ContentWriter {

  public TextStream(final Page page) {
    super(page);
    this.writeLine("BT");
  }

  public final float getLineX() {
    return this.lineX;
  }

  public final float getLineY() {
    return this.lineY;
  }

  public final void moveX(final float x) {
    this.moveBy(x, 0.0f);
  }

  public final void moveY(final float y) {
    this.moveBy(0.0f, y);
  }

  public final void setLineX(final float x) {
    final float dx = x - this.lineX;
    this.moveBy(dx, 0f);
  }

  public final void setLineY(final float y) {
    final float dy = y - this.lineY;
    this.moveBy(0f, dy);
  }

  /**
   * Td is relative, so lineX and lineY hold the running sum of moves. The Float.MAX_VALUE sentinel
   * means no move yet, and the first move takes dx and dy as the position. From lineX 72,
   * moveBy(10, -14) gives lineX 82 and writes "10.00 -14.00 Td".
   */
  public final void moveBy(final float dx, final float dy) {
    if (this.lineX == Float.MAX_VALUE) {
      this.lineX = dx;
    } else {
      this.lineX += dx;
    }
    if (this.lineY == Float.MAX_VALUE) {
      this.lineY = dy;
    } else {
      this.lineY += dy;
    }
    this.writeFormatted("%.2f %.2f Td", dx, dy);
  }

  /**
   * Sets the colour before the font so the colour operator comes before this run's Tf and Tj; the
   * other overload leaves the current colour as it is.
   */
  public final void showText(final String text, final ResolvedStyle style) {
    this.setColor(style.getColor());
    final Font2 font = style.getFont();
    this.showBytes(font.encode(text), font, style.getFontSize());
  }

  public final void showText(final String text, final Font2 font, final float size) {
    this.showBytes(font.encode(text), font, size);
  }

  private void showBytes(final byte[] bytes, final Font2 font, final float size) {
    // Tf is skipped when both the font object (compared by identity) and the size match the last
    // ones. The font is registered with the document only when the object itself changes, not on a
    // size change alone.
    if (this.font != font || this.fontSize != size) {
      if (font instanceof ScaledFont) {
        this.writeFormatted("%s %.2f Tf", font.getName(), size * ((ScaledFont) font).checkNumbered());
      } else {
        this.writeFormatted("%s %.2f Tf", font.getName(), size);
      }
      if (this.font != font) {
        this.getDocument().addFont(font);
      }
      this.font = font;
      this.fontSize = size;
    }
    // Bold is simulated by stroking the glyph outlines
    if (font.isBold()) {
      // Render mode 2 fills and strokes the glyphs, and the 0.333 line width thickens them; both
      // are put back to 0 Tr and 1 w after the Tj.
      this.writeLine("2 Tr");
      this.writeLine("0.333 w");
    }
    // Italic is simulated by skewing the text matrix
    if (font.isItalic()) {
      // Tm replaces the whole text matrix, so it is set at the tracked line origin and restored to
      // an unskewed matrix at the same point after the text is shown.
      this.setTextMatrix(1, 0, TextStream.ITALIC_SKEW, 1, this.lineX, this.lineY);
    }
    this.writeText("(");
    this.writeBytes(bytes);
    this.writeLine(")Tj");

    if (font.isBold()) {
      this.writeLine("0 Tr");
      this.writeLine("1 w");
    }
    if (font.isItalic()) {
      this.setTextMatrix(1, 0, 0, 1, this.lineX, this.lineY);
    }
  }

  public final void setColor(final Color color) {
    if (color == null) {
      return;
    }
    // Skips writing when the colour equals the last one written, so consecutive runs in one colour
    // emit a single colour operator.
    if (this.color != null && this.color.equals(color)) {
      return;
    }
    this.writeColor(color, false);
    this.color = color;
  }

  @Override
  final boolean isEmpty() {
    return this.font == null;
  }


  private void setTextMatrix(final float a, final float b, final float c, final float d, final float x,
      final float y) {
    this.writeFormatted("%.2f %.2f %.2f %.2f %.2f %.2f Tm", 1f, 0f, c, 1f, x, y);
  }

  public final void setRise(final int rise) {
    this.writeLine(rise + " Ts");
  }

  public final void setRise(final float rise) {
    // Uses Java's default float text, so 2.5f gives "2.5 Ts".
    this.writeLine(rise + " Ts");
  }

  @Override
  public final byte[] toBytes() {
    this.writeLine("ET");
    return super.toBytes();
  }

  /**
   * Float.MAX_VALUE marks an unset origin; see moveBy.
   */
  private float lineX = Float.MAX_VALUE;   // Line X origin point
  private float lineY = Float.MAX_VALUE;
  private Font2 font;
  private float fontSize;
  private Color color;

  private static final float ITALIC_SKEW = (float) Math.tan(-15.5);

}
