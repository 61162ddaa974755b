/*
 * Draws the horizontal rule that separates footnotes from the body text, and reports the vertical
 * space the rule takes. loadMetrics must run before drawSeparator or getHeight, because it reads
 * the line style and the space above and below the rule from the "footnote" style. Until then the
 * line style is null and the height is zero.
 */
package com.zensario.pdf.component.footnote;

import com.zensario.pdf.component.ElementWriter;
import com.zensario.pdf.PageGeometry;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.theme.BorderSpec;

final class FootnoteArea 
{
  //~ Instance fields ----------------------------------------------------------

  private ElementWriter writer;
  private PageGeometry document;
  private float startX;
  private float endX;
  private BorderSpec lineStyle;
  private float ascent;
  private float descent;

  //~ Constructors -------------------------------------------------------------

  FootnoteArea(ElementWriter writer)
  {
    this.writer   = writer;
    this.document = writer.getGeometry();
  }

  //~ Methods ------------------------------------------------------------------

  final void loadMetrics() 
 {
  ResolvedStyle s = this.writer.getStyle("footnote");
  this.lineStyle  = s.getLineDecoration();
  this.ascent     = s.getMarginTop();
  this.descent     = s.getMarginBottom();
 }

  final void drawSeparator() 
{
  ResolvedStyle style = this.writer.getStyle("footnote");

  // The rule's width is the text width scaled by the style width. For example, a text width of 400
  // and a style width of 0.25 give a 100-unit rule.
  float w = this.document.getTextWidth() * style.getWidth();
  this.startX = this.document.getAlignedX(this.writer.getPage(), style, w);
  this.endX = this.startX + w;
  float y = this.writer.getY() - this.ascent;
  this.writer.getContentWriter().strokeLine(this.startX, y, this.endX, y, this.lineStyle);

  // Moving down by ascent plus descent places the text that follows below the rule and its bottom
  // space.
  this.writer.translate(0, -getHeight());
 }

  final float getHeight() 
 {
  return this.ascent + this.descent;
 }
}
