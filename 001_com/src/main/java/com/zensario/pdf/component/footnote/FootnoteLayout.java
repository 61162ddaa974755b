package com.zensario.pdf.component.footnote;

import com.zensario.pdf.component.ElementWriter;
import com.zensario.pdf.component.HelpManager;
import com.zensario.pdf.layout.Line;
import com.zensario.pdf.layout.Paragraph;
import com.zensario.pdf.layout.Segment;
import com.zensario.pdf.layout.TextPiece;
import com.zensario.pdf.layout.LinePiece;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.pdf.syntax.writer.PdfDocument;
import com.zensario.pdf.syntax.content.BoxPainter;
import com.zensario.pdf.syntax.interactive.Destination;
import com.zensario.pdf.syntax.interactive.LinkAnnotation;
import com.zensario.pdf.syntax.document.Page;
import com.zensario.pdf.syntax.objects.PdfRectangle;
import com.zensario.theme.context.BlockKind;
import com.zensario.theme.numbering.NumberingContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Footnote size calculation and layout.
 * 
 * <p>
 * Footnote areas are automatically calculated and rendered
 * 
 * For each page, the FootnoteLayout class draws the order number and the text of each added footnote.
  *
 */
public final class FootnoteLayout 
{
  //~ Instance fields ----------------------------------------------------------
	
  private List<Line> items = new ArrayList<Line>();
  private ElementWriter writer;
  private HelpManager column;
  private FootnoteArea area;
  private float bottomMargin;
  private ResolvedStyle font;
  private Page lastPage = null;

  //~ Constructors -------------------------------------------------------------
  /**
   * Constructor to manage and render footnote areas.
   * 
   * @param writer ElementWriter to handle layout of the footnote segment
   * @param column HelpManager to manage the pr page footnote area
   */
  public FootnoteLayout(ElementWriter writer, HelpManager column)
  {
    this.writer       = writer;
    this.column       = column;
    this.area         = new FootnoteArea(writer);
    // The drawable height is used as the lowest y a footnote line may reach.
    this.bottomMargin = writer.getGeometry().getDrawableHeight();
  }

  //~ Methods ------------------------------------------------------------------

  /**
   * Load styling information
   * 
   * <p> Load the style information and reserve the size of the footnote area.</p>
   * 
   */
  public final void init()
  {
    this.font = this.writer.getStyle("footnote_item");
    this.area.loadMetrics();
    // The separator's margins are reserved in the column before any footnote is queued.
    this.column.reserveSpace(this.area.getHeight());
  }

  /**
   * Enqueue a footnote to render
   * 
   * <p> Add a footnote to the render list for the current page.</p>
   * 
   * @param footnote NumberedLabel with footnote params
   */
  public final void addItem(NumberedLabel footnote)
 {
  Paragraph p = new Paragraph(footnote.formatLabel(), this.font);
  List<Line> parts = p.getLines(this.writer.getGeometry().getTextWidth());

  // Only the first line of a wrapped footnote carries the label, so each footnote gets one
  // destination and one link.
  if (!parts.isEmpty()) parts.get(0).setAnnotation(footnote);
  this.items.addAll(parts);
  // The column grows by the whole footnote now and gets it back line by line as lines are drawn.
  this.column.adjustHeight(p.getHeight());
 }

  /**
   * Render the footnote
   * 
   * <p>
   * Draws the footnote text on the current page.
   * 
   * <p>
   * The size of the footnote area is dependent on the combined length of all active footnotes on the page.
   */
  public final void layout()
  {
  if (this.items.isEmpty()) return;

  Page page = this.writer.getPage();

  // footnotes are drawn only once per page
  if (page == this.lastPage) return;
  this.lastPage = page;

  float extra;
  
  this.writer.getPage().setUserUnit(this.writer.getY());
  
 // Pushes the writer down so footnotes sit at the page bottom. For example, y 300, bottom margin
 // 50 and overflow 100 give extra 150, so y becomes 150.
 if ((extra = this.writer.getY() - this.bottomMargin - this.column.getOverflow()) > 0f) this.writer.translate(0, -extra);
 // If the separator would not fit above the bottom margin, nothing is drawn and every line stays
 // queued.
 if (this.writer.getY() - this.area.getHeight() > this.bottomMargin) {
  this.area.drawSeparator();

  NumberingContext p = NumberingContext.current();
  try 
{
  	// Numbering runs in note mode while drawing. The finally block restores it even if drawing
  	// throws.
  	p.setWritingMode(BlockKind.NOTE);

       float origX = this.writer.getX();
       this.writer.setX(this.writer.getGeometry().getLeftMargin(this.writer.getPage()));

      Iterator<Line> it = this.items.iterator();
      // Lines left over when the bottom margin is reached stay queued for a later page.
      while (it.hasNext() && this.writer.getY() > this.bottomMargin) 
	{
	Line line = it.next();
       this.writer.translate(0, -line.getHeight());            

      if (line.hasAnnotation()) 
      	{
	NumberedLabel note = line.getAnnotation();
	PdfDocument document = this.writer.getDocument().getPdfDocument();

	// The writer has already moved down by the line height, so adding it back puts the destination
	// at the top of the line.
	Destination dest = 
		new Destination(note.getLabelText(), this.writer.getPage(), this.writer.getY() + line.getHeight());
	document.addObject(note.getLabelText(), dest);

	float x1 = this.writer.getX(), y1 = this.writer.getY();
	// The link box is 10 units wide and one font size tall, at the start of the line.
	LinkAnnotation annot = new LinkAnnotation(document, new PdfRectangle(x1, y1, x1 + 10, y1 + this.font.getFontSize()));
	annot.setTarget("footnote_" + note.getLabelText());
	this.writer.getPage().addAnnotation(annot);
	}

      float totalWidth = 0f;
      for (Segment s:line.getSegments()) 
      	{
        ResolvedStyle style   = s.getStyle();
        float         x1      = this.writer.getX();
        float         x2      = s.getWidth();

        for (LinePiece piece : s.getPieces()) 
        	{
          if (piece instanceof TextPiece) this.writer.getTextWriter().showText(piece.toString(), style);
          this.writer.translate(piece.getAdvance(), 0);
          }

        totalWidth += s.getTotalWidth();
        if (style.hasTextDecoration()) {
          float ascent  = style.getAscent();
          float descent = style.getDescent();
          float gap     = style.getLineGap();
          float x       = x1 + x2;
          BoxPainter painter = this.writer.getContentWriter();
          if (style.isUnderlined()) painter.strokeLine(x1, this.writer.getY() + descent, x, this.writer.getY() + descent);
          if (style.isOverlined()) painter.strokeLine(x1, this.writer.getY() + ascent - gap, x, this.writer.getY() + ascent - gap);
          // Line-through sits midway between descent and ascent. With ascent 8 and descent -2 it
          // is 3 above y.
          if (style.isLineThrough()) painter.strokeLine(x1, this.writer.getY() + descent + (ascent - descent) / 2, x, this.writer.getY() + descent + (ascent-descent) / 2);
        }
        this.writer.writeLine(s, x1);
      }

      this.writer.translate(-totalWidth, 0);
      this.column.adjustHeight(-line.getHeight());
      it.remove();
    }
    this.writer.setX(origX);
 } 
finally 
{
  p.resetWritingMode();
 }
 }
}
}
