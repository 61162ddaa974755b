/*
 * Paragraph for a table footnote. Before drawing its text, it registers a destination named by the
 * label's token at the writer's current position. It then adds a small link annotation on the page
 * whose target is "footnote_" followed by that token.
 */
package com.zensario.pdf.component.footnote;

import com.zensario.pdf.layout.Paragraph;
import com.zensario.pdf.component.ElementWriter;
import com.zensario.pdf.syntax.writer.PdfDocument;
import com.zensario.pdf.syntax.objects.PdfRectangle;
import com.zensario.pdf.syntax.interactive.Destination;
import com.zensario.pdf.syntax.interactive.LinkAnnotation;

public final class TableFootnoteItem extends Paragraph 
{
  //~ Instance fields ----------------------------------------------------------

  private NumberedLabel label;

  //~ Constructors -------------------------------------------------------------

  public TableFootnoteItem(NumberedLabel label)
  {
    super(label.formatLabel());
    this.label = label;
  }

  //~ Methods ------------------------------------------------------------------

  @ Override protected final void prepareContent() 
	{
	setStyle(findStyle("table_footnote_item"));
  	}
  
  @Override public final void draw(ElementWriter writer, float availableWidth)
 {
  // The destination and link take their page, position and document from the paragraph's own
  // writer, not from the writer passed in.
  ElementWriter ownWriter = getWriter();

  Destination  dest = new Destination(this.label.getLabelText(), ownWriter.getPage(), ownWriter.getY() + 0);
  PdfDocument document = ownWriter.getDocument().getPdfDocument();
  
  document.addObject(this.label.getLabelText(), dest);
  // The link box is 10 units wide and reaches from 10 below the current y up by the font size. For
  // example, y 500 and size 9 span y 490 to 499.
  float x1 = ownWriter.getX(), y1 = ownWriter.getY() - 10;
  LinkAnnotation annot = new LinkAnnotation(document, new PdfRectangle(x1, y1, x1 + 10, y1 + getConfig().getFontSize()));
  annot.setTarget("footnote_" + this.label.getLabelText());
  ownWriter.getPage().addAnnotation(annot);

  // The text is drawn only after the link is in place, through the base paragraph using the writer
  // passed in.
  super.draw(writer, availableWidth);
 }
}
