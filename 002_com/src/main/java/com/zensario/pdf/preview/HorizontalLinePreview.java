package com.zensario.pdf.preview;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;

import com.zensario.base.web.tag.LengthParser;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.theme.Border;
import com.zensario.theme.block.NavigationLabels;

/**
 * HorizontalLinePreview is responsible for generating sample output
 * that illustrates the look and feel of a styled horizontal rule.
 * Horizontal rules can be styled in three ways: Left, Center, and Right.
 */
public class HorizontalLinePreview extends PagePreview
{	
	// Constants -----------------------------------------------------------
	
	private static final long serialVersionUID = -6594912543203501301L;
	
	// Methods -------------------------------------------------------------
	
	/**
	 * Draws the text and graphics that appear on this preview page.
	 */
	@Override protected void drawPage(Graphics2D g)
	{
		fitDescent(new String[] { "normal" });
		
		drawLabeledText(g, NavigationLabels.getLeadingLabel(getTextLocale()), "normal");
		advanceByMax("normal", "horizontal_line");

		drawLine(g, "horizontal_line");
				
		advanceByMax("horizontal_line", "normal");
		drawLabeledText(g, NavigationLabels.getTrailingLabel(getTextLocale()), "normal");
	}
	
	/**
	 * Responsible for drawing horizontal lines applied per the
	 * presentation meta data being processed.
	 */
	protected final void drawLine(Graphics2D g, String type)
	{
		Line2D.Float line = new Line2D.Float();
		line.y1 = yPos;
		line.y2 = yPos;
		
		ComputedStyle style = getStyleFor(type);
		
		// The line width is a fraction of a fixed 500 block converted to points; a fraction of 0.5
		// gives a line half the block wide.
		float relativeWidth = style.getWidthPercent(),
			  blockWidth = LengthParser.toPoints(500f),
			  lineWidth = relativeWidth * blockWidth,
			  xPos = getXPos();
			  
		// A full-width line fills the block, so alignment has no effect and it starts at the
		// current x.
		if (relativeWidth != 1.0f)
		{
			String textAlign = style.getTextAlign();
			
			if ("center".equals(textAlign))
			{
				// Equal gaps on both sides; with a fraction of 0.5 the line starts a quarter of
				// the block in.
				line.x1 = xPos + ((blockWidth - lineWidth) / 2f);
				line.x2 = line.x1 + lineWidth;
			}
			else if ("right".equals(textAlign))
			{
				// The line ends at the right edge of the block and extends left by its width.
				line.x2 = xPos + blockWidth;
				line.x1 = line.x2 - lineWidth;
			}
			else
			{
				// Any other alignment value, including none, is drawn left aligned.
				line.x1 = xPos;
				line.x2 = xPos + lineWidth;
			}
		}
		else
		{
			line.x1 = xPos;
			line.x2 = xPos + lineWidth;
		}
		
		Border rule = style.getRule();
		
		// The caller's stroke is restored afterwards; the colour stays set to the rule colour.
		Stroke original = g.getStroke();		
		// Rules thinner than 1 are drawn at width 1 so they remain visible.
		g.setStroke(new BasicStroke(Math.max(1, rule.getWidth())));
		g.setColor(rule.getColor());		
		g.draw(line);		
		g.setStroke(original);
	}
}
