package com.zensario.pdf.component.image;

import com.zensario.pdf.layout.Paragraph;
import com.zensario.pdf.PageGeometry;
import com.zensario.pdf.component.IndentSettings;
import com.zensario.pdf.component.FloatType;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.HelpManager;
import com.zensario.pdf.component.text.CaptionComponent;
import com.zensario.pdf.syntax.objects.PdfImage;
import com.zensario.pdf.syntax.objects.PdfRectangle;

import java.awt.Color;
import java.io.File;

public final class FloatingImage extends PdfComponent 
{
  //~ Instance fields ----------------------------------------------------------

  private File file;
  private PdfImage imageObject;
  private Color color;
  /**
   * Smallest factor an image may be shrunk by to fit. Below it, the image moves to the next page
   * instead.
   */
  private float scale = 0.6f;
  private CaptionComponent caption;
  private Paragraph textBlock;
  private boolean scaleToWidth;
  private FloatType floatType = FloatType.NONE;

  //~ Constructors -------------------------------------------------------------
  
   /**
   * Create a Float Image
   * 
   * <p> 
   * To fit the remaining space, the image may be shrunk down to 60% of its size.
   * 
   * @param file       Image file to place in the content
   */
  public FloatingImage(File file) 
  	{
  	this.file = file;
  	}

 /**
   * Constructor to create a Float Image
   * 
   * <p> 
   * To fit the remaining space, the image may be shrunk down to 60% of its size.
   * 
   * @param file       Image file to place in the content
   * @param scaleToWidth   Flag passed on when the image's scaled size is computed
   */
  public FloatingImage(File file, boolean scaleToWidth)
  	{
	this.file = file;
       this.scaleToWidth = scaleToWidth;
  	}


  /**
   * Constructor to create a text block in place of an image
   * 
   * <p> 
   * A text block cannot be floated.
   * 
   * @param text       Text to place in the block
   */
 public FloatingImage(String text) 
{
  // Text block form: file stays null, so getDrawing returns null and the image paths are never
  // taken.
  this.textBlock = new Paragraph(text);
}

  //~ Methods ------------------------------------------------------------------

/**
   * Never shrink the Image
   * 
   * <p>
   * An image that does not fit the remaining space is moved on instead of being shrunk.
   *
   */
  public final void useFullScale() {
  	this.scale = 1f;
  	}


  @ Override protected final void prepareContent() 
	{
	setStyle(findStyle("image"));

	if (this.caption != null) this.caption.setWriter(this.writer);
	if (this.textBlock != null) 
		{
		this.textBlock.setStyle(findStyle("normal"));
		this.textBlock.setWriter(this.writer);
		}
	}

  /**
   * Attach a Caption Component
   * 
   * <p> Add a Caption Component to display with the Image.
   *
   * @param caption CaptionComponent to display
   *
   */
  public final void setCaption(CaptionComponent caption)
	{
  	if (caption !=  null) 
		caption.setOwner(this);

  	this.caption = caption;
	}

  @ Override public final float getHeight()
 {
  float h = 0f;

if (this.caption != null) h += this.caption.getHeight();
if (this.textBlock != null) return h + this.textBlock.getHeight();
// imageObject is set only by getDrawing, so an image needs a fits or layout call before its height
// is read.
return h + this.imageObject.getScaledHeight(this.scaleToWidth);
 }

  public final void setColor(Color c) 
	{
	this.color = c;
	}

  public final boolean isFloating() 
	{
  	if (this.floatType != FloatType.NONE) return true;
  	return false;
	}

  public final void setFloatType(FloatType floatType) 
 {
  // Text blocks ignore this and always stay non-floating.
  if (this.textBlock == null) this.floatType = floatType;
 }
 
  /**
   * Check whether the component can be placed
   * 
   * <p> An image taller than a page always counts as placeable.
   *
   * @param x vertical position to place the component at
   * @param scaledWidth available width
   *
   */
  @ Override public final boolean fits(float x, float scaledWidth) 
	{
	HelpManager column = this.writer.getColumn();

   if (this.textBlock != null) 
	{
	float btHeight = this.textBlock.computeHeight(scaledWidth);
	float height = btHeight + this.textBlock.getConfig().getMarginTop();
	height = height + this.textBlock.getConfig().getMarginBottom();
	if (this.caption != null) height += captionHeight(scaledWidth);
	 
	if (!column.exceeds(x - height)) return true;
	return false;
   }

   float captionSpace = 0f;
   // A floating caption wraps to the image width, otherwise to the full available width.
   if (this.caption != null) captionSpace = captionHeight(isFloating() ? getDrawing(scaledWidth).getScaledWidth(this.scaleToWidth) : scaledWidth);

   float imageHeight = getDrawing(scaledWidth).getScaledHeight(this.scaleToWidth);
   // An image taller than the page is split across pages, so it always counts as fitting.
   if (this.writer.getGeometry().getHeight() < imageHeight) 
	{
    	return true;
   	}

   boolean ok = !column.exceeds(x - (imageHeight + captionSpace));
   if (!ok) 
   	{
    	float available = column.getAvailableHeight(x - captionSpace);
    	// Accepts the image if it fits at a shrink of at least scale. 300 available for 400 tall
    	// gives 0.75, which passes at 0.6.
    	if (available / imageHeight >= this.scale) ok = true;
  	}
   return ok;
 }

  @ Override protected final void layout(float scaledWidth)
 {
  beginLayout();
  if (this.textBlock != null) 
	{
   	if (this.caption != null) drawCaption(scaledWidth, this.textBlock.computeHeight(scaledWidth), scaledWidth);
   	this.textBlock.render(scaledWidth);

   return;
  }

  PdfImage image = getDrawing(scaledWidth);
  float imageHeight = image.getScaledHeight(this.scaleToWidth);
  float imageWidth = image.getScaledWidth(this.scaleToWidth);

  float captionHeight = 0.0F;
  if (this.caption != null) 
	{
      if (isFloating()) captionHeight = captionHeight(imageWidth);
      else captionHeight = captionHeight(scaledWidth);
   	}

  PageGeometry geometry = this.writer.getGeometry();
  // Taller than a page: the first slice fills the space left, and each later page takes a full
  // page height.
  if (geometry.getHeight() < imageHeight) 
	{
	// taller than a page: the image is drawn once per page, clipped to that page's part
	float available = this.writer.getColumn().getAvailableHeight(this.writer.getY() - captionHeight);
	float x = this.writer.getX();
	if (this.caption != null && this.caption.isFullScale()) drawCaption(imageWidth, imageHeight, scaledWidth);
	float x2 = alignedX(scaledWidth, imageWidth, x);
	float shift = 0.0F;
	boolean first = true;
	float step;
	for (float remaining = imageHeight; remaining > 0.0F; remaining -= step) 
		{
		float top;
		float bottom;
		if (first) 
			{
			first  = false;
			top    = this.writer.getY();
			step   = available;
			bottom = this.writer.getY() - available;
			}
		else 
			{
			this.writer.nextPage();
			// Raising top by the height already drawn brings the next part into the clip. An image
			// 1500 tall with 400 available and 700 per page is drawn as 400, 700, then the last
			// 400.
			top    = geometry.getTop() + imageHeight - remaining;
			step   = geometry.getHeight();
			shift  = remaining;
			bottom = geometry.getDrawableHeight();
			}
		PdfRectangle clip = new PdfRectangle(0.0F, bottom, this.writer.getGeometry().getWidth(), geometry.getTop());
		this.writer.getContentWriter().drawImage(image, x2, top, false, imageWidth / image.getWidth(), clip);
		}
	if (this.caption != null && !this.caption.isFullScale()) drawCaption(imageWidth, shift, scaledWidth);
	// shift holds what remained at the start of the last page, so the writer ends below that last
	// part.
	this.writer.translate(0, -shift);
	return;
	}

  if (this.writer.overflows(imageHeight + captionHeight)) 
	{
	// The factor is capped at 1. Below scale the image goes to the next page at full size;
	// otherwise both sides shrink by it.
	float min = Math.min(1.0F, this.writer.getColumn().getAvailableHeight(this.writer.getY() - captionHeight) / imageHeight);
	if (min < this.scale) this.writer.nextPage();
	else 
		{
		imageWidth  *= min;
		imageHeight *= min;
		}
	}

  float x = this.writer.getX(), y = this.writer.getY();
  if (this.caption != null && this.caption.isFullScale()) drawCaption(imageWidth, imageHeight, scaledWidth);
  float x2 = alignedX(scaledWidth, imageWidth, x);
  this.writer.getContentWriter().drawImage(image, x2, this.writer.getY(), imageHeight / image.getHeight());
  if (this.caption != null && !this.caption.isFullScale()) drawCaption(imageWidth, imageHeight, scaledWidth);

  if (this.floatType == FloatType.NONE) 
	{
  	this.writer.translate(0, -imageHeight);
  	return;
	}

  // A float returns y to its top and records its box, widened by any indent and including the
  // caption height.
  this.writer.setY(y);
  float indent = 0.0F;
  if (isIndented()) indent = this.writer.getX() - geometry.getLeftMargin(this.writer.getPage());
  IndentSettings floats = this.writer.getFloats();
  floats.addFloat(this.floatType, scaledWidth, this.writer.getX() - indent, y, imageWidth + indent, imageHeight + captionHeight);
  }

  private float alignedX(float width, float imageWidth, float positionX)
 {
  String s = getConfig().getTextAlign();

  if (this.floatType == FloatType.LEFT) s = "left";
  else if (this.floatType == FloatType.RIGHT) s = "right";

  // Float side overrides the configured alignment. Centering a 100 wide image in 400 adds 150.
  if ("right".equals(s)) positionX += width - imageWidth;
  else if ("center".equals(s)) positionX += (width - imageWidth) / 2;
  
  return positionX;
 }

  private float captionHeight(float heightForWidth)
 {
  return this.caption.getSpacingTop() + this.caption.getSpacingBottom() + this.caption.getHeightFor(heightForWidth);
 }

  private void drawCaption(float scaledWidth, float scaledHeight, float positionX)
 {
  // A caption that is not full scale goes below the image. The writer moves down past the image
  // here and back up at the end.
  if ((this.textBlock == null) && (!this.caption.isFullScale())) this.writer.translate(0, -scaledHeight);

  float x = 0.0F;
  if (isFloating()) 
	{
   	if (FloatType.RIGHT == this.floatType) 
		{
      // For a right float the caption is shifted to start under the image; x undoes the shift
      // afterwards.
      x = positionX - scaledWidth;
      this.writer.translate(x, 0);
    }
    positionX = scaledWidth;
  }

  float space1 = this.caption.getSpacingTop();
  float space2 = this.caption.getSpacingBottom();

  this.writer.translate(0, -space1);

  this.caption.render(positionX);
  this.writer.translate(0, -space2);
  if (x != 0.0F) this.writer.translate(-x, 0);

  if ((this.textBlock == null) && (!this.caption.isFullScale()))  this.writer.translate(0, scaledHeight);
}

  public final PdfImage getDrawing(float width)
 {
  if (this.file == null) return null;

  if (this.imageObject == null)
	{
  	// Created once: the first width becomes its max width, and later calls return the same object
  	// whatever width they pass.
  	this.imageObject = this.writer.getDocument().getImages().create(this.file, this.color);
  	this.imageObject.setMaxWidth(width);
}
  return this.imageObject;
 }
}
