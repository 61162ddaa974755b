/*
 * Draws a sample image page: a leading paragraph, the image caption above or below the picture, a
 * bundled image placed by the image style's alignment and margins, and a trailing paragraph. The
 * caption number is first rendered from a default numbering context, and its tag-free width is
 * measured and recorded on the "image_caption_n" style. If numbering sits outside, the whole page
 * shifts right by that width plus the numbering indent. The vertical position yPos is advanced by
 * the inherited helpers and directly by the image height.
 */
package com.zensario.pdf.preview;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import com.zensario.base.web.tag.LengthParser;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.theme.ElementStyle;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.block.NavigationLabels;
import com.zensario.theme.context.NumberingContext;
import com.zensario.util.IoUtils;

/**
 * ImagePreview is responsible for generating sample output illustrating
 * the look and feel of a image on the document. The image has text above
 * and below.
 */
public final class ImagePreview extends PagePreview
{
	// Constants -----------------------------------------------------------
	
	private static final long serialVersionUID = -1246055594434382859L;
	
	// Methods -------------------------------------------------------------
	
	/**
	 * Draws the text and graphics that appear on this preview page.
	 */
	@Override protected final void drawPage(Graphics2D g)
	{
		fitDescent("normal", "image", "image_caption");
		
		float maxNumberingWidth = 0;
		String html = null;
		
		NumberingContext ctxt = NumberingContext.createDefault();
		
		/* Find the numbering text width for this image caption */
		String type = "image_caption";
		
		ElementStyle element = getStyleFor(type).getStyle();
			
		// The rendered number keeps its markup, because it is reused as the caption prefix when
		// the caption is drawn.
		html = element.getHelper().render(ctxt);
												
		/* Strip tags out of the numbering string to learn the base size. */
		String text = html.replaceAll("<(.|\\n)+?>", ""); 
			
		ComputedStyle numbering = getStyleFor(type + "_n");
		// The width is stored on the "_n" numbering style before any caption text is drawn.
		numbering.updateNumberingWidth(numbering.measureText(text));
			
		String position = element.getPropertyValue(StyleProperty.NUMBERING_POSITION);
			
		if ("outside".equals(position)) {
			// Example: a number 20 wide with an indent of 6 gives 26, which is converted to points
			// and added to the x position.
			maxNumberingWidth = Math.max(0, numbering.measureText(text) + numbering.getNumberingTextIndent());
		}
		
		if (maxNumberingWidth > 0)
			setXPos(getXPos() + LengthParser.toPoints(maxNumberingWidth));
				
		drawLabeledText(g, NavigationLabels.getLeadingLabel(getTextLocale()), "normal");
		
		ComputedStyle image = getStyleFor("image");
		// Any caption side other than "bottom", including an unset one, places the caption above
		// the image.
		boolean caption_bottom = "bottom".equals(image
				.getStyle()
				.getPropertyValue(StyleProperty.CAPTION_SIDE));
		
		advanceByMax("normal", "image");
		
		if (!caption_bottom)
		{
			drawLabeledText(g, html + NavigationLabels.getCaptionSuffix(this.getTextLocale()), "image_caption");
			float marginBottom = getStyleFor("image_caption").getMarginBottom();
			// With the caption above, the caption's bottom margin is the gap before the image.
			advanceX(marginBottom);
		}
				
		BufferedImage buf = null;
		InputStream in = null;
		
		try
		{
			buf = ImageIO.read(in = getClass().getResourceAsStream("preview.jpg"));
			float imgXPos = getXPos();

			if ("right".equals(image.getTextAlign()))
			{
				// For right alignment, the offset is the 500 block width in points, minus the
				// image pixel width, minus the right margin in points.
				imgXPos = imgXPos + 
					(LengthParser.toPoints(500f) - buf.getWidth()) -
					 LengthParser.toPoints(image.getMarginRight());
			}
			else if ("center".equals(image.getTextAlign()))
			{
				// For center alignment, the image is centred in the block width left after both
				// margins, then shifted right by the left margin.
				imgXPos = imgXPos + 
					(((LengthParser.toPoints(500f - 
							image.getMarginLeft() - 
							image.getMarginRight()) - buf.getWidth()) / 2f) +
					 LengthParser.toPoints(image.getMarginLeft()));
			}
			else
			{				
				imgXPos = imgXPos + LengthParser.toPoints(image.getMarginLeft());
			}
			
			// Coordinates are truncated to int, and yPos grows by the image height so the
			// following content starts below the picture.
			g.drawImage(buf, (int)imgXPos, (int)yPos, null);
			yPos += buf.getHeight();
		}
		catch (IOException exception) {
			throw new RuntimeException(exception);
		}
		finally
		{
			// Runs even when reading or drawing throws, so the image buffer is flushed and the
			// stream is closed.
			if (buf != null) buf.flush();
			IoUtils.close(in);
		}
				
		if (caption_bottom)
		{
			// With the caption below, its top margin separates it from the image.
			advanceX(getStyleFor("image_caption").getMarginTop());
			
			drawLabeledText(g, html + NavigationLabels.getCaptionSuffix(this.getTextLocale()), "image_caption");
		}
		
		advanceByMax("image", "normal");
		drawLabeledText(g, NavigationLabels.getTrailingLabel(getTextLocale()), "normal");
	}
}
