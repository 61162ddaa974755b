package com.zensario.pdf.preview;

import java.awt.Graphics2D;

import com.zensario.base.web.tag.LengthParser;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.style.OverrideStyle;
import com.zensario.theme.ElementStyle;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.block.NavigationLabels;
import com.zensario.theme.context.NumberingContext;

/**
 * HeadingsPreview is responsible for generating a sample page that
 * shows the heading and introductory paragraph(s) for each of the
 * heading styles.
 */
public class HeadingsPreview extends PagePreview
{	
	// Constants -----------------------------------------------------------
	
	private static final long serialVersionUID = -5273933479168786154L;
	
	// Methods -------------------------------------------------------------
	
	/**
	 * Draws the text and graphics that appear on this preview page.
	 */
	@Override protected final void drawPage(Graphics2D g)
	{
		// The sixth entry, "normal", lets the last pass of the drawing loop read types[i + 1] as
		// the style that follows the fifth heading.
		String[] types = new String[] 
		             		{ "heading1", "heading2", "heading3", "heading4", "heading5", "normal" };
		
		fitDescent(types);

		// Only the five heading levels get numbering text; the paragraph style has none.
		String[] headings = new String[5];
		
		float maxNumberingWidth = 0;
		String html = null;
		
		NumberingContext ctxt = NumberingContext.createDefault();
		
		/* Find the longest numbering text for each heading style in order to
		 * indent the associated paragraph text to look nice and neat.
		 */
		for (int i = 0; i < headings.length; i++)
		{
			String type = types[i];
			ElementStyle element = getStyleFor(type).getStyle();
			
			headings[i] = element.getHelper().render(ctxt);
												
			/* Strip tags out of the numbering string to learn the base size. */
			html = headings[i].replaceAll("<(.|\\n)+?>", ""); 
			
			ComputedStyle numbering = getStyleFor(type + "_n");
			numbering.updateNumberingWidth(numbering.measureText(html));
			
			String position = element.getPropertyValue(StyleProperty.NUMBERING_POSITION);
			
			if ("outside".equals(position)) {
				// Only outside numbering hangs left of the text, so only it widens the shared
				// indent; inside numbering leaves maxNumberingWidth at zero.
				maxNumberingWidth = Math.max(maxNumberingWidth, 
						numbering.measureText(html) + numbering.getNumberingTextIndent());
			}
		}
		
		// The x position is shifted once, so every heading and paragraph lines up past the widest
		// hanging number.
		if (maxNumberingWidth > 0)
			setXPos(getXPos() + LengthParser.toPoints(maxNumberingWidth));
			
		OverrideStyle normalStyle = (OverrideStyle)getStyleFor("normal");
		
		for (int i = 0; i < headings.length; i++)
		{
			drawCell(g, headings[i] + NavigationLabels.getHeadingLabel(getTextLocale()), types[i]);
			advanceByMax(types[i], "normal");
			
			/* Apply the section indent and append paragraph text at the proper indentation. */
			
			float marginLeft = normalStyle.getMarginLeft();
			
			float nextIndent = getStyleFor("heading" + (i + 1))
						.getStyle()
						.getFloatProperty(StyleProperty.SECTION_INDENT);
						
			// The section indent applies only while this paragraph is drawn and is then restored,
			// so the shared normal style is unchanged for the next pass.
			normalStyle.setMarginLeft(marginLeft + nextIndent);
			drawLabeledText(g, NavigationLabels.getLeadingLabel(getTextLocale()), "normal");
			normalStyle.setMarginLeft(marginLeft);
			// On the last pass types[5] is "normal".
			advanceByMax("normal", types[i + 1]);
		}
	}
}
