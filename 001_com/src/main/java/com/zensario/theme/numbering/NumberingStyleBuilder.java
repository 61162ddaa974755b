package com.zensario.theme.numbering;

import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;

/**
 * Derives the style of a list or heading number from the style of the content it precedes.
 */
public final class NumberingStyleBuilder
{
	private Theme theme;

	public NumberingStyleBuilder(Theme theme)
	{
		this.theme = theme;

	}

	/**
	 * Builds the numbering style for a numbering style type from
	 * its content style and stores it in the theme.
	 */
	public final Style buildNumberingStyle(StyleType numberingStyle)
	{
		// The content style type is the numbering type with "_N" removed, e.g. UNORDERED_LIST1_N
		// gives UNORDERED_LIST1. Both that type and a NUMBERING_ property for each copied font
		// property must exist, or valueOf throws.
		double numberOffset, contentFontSize, numberFontSize;
		Style contentStyle, numbering;
		StyleProperty fontSize;

		// Get the content style
		contentStyle = theme.getStyleByType(StyleType.valueOf(numberingStyle.toString().replaceAll("_N", "")));

		// Copy the properties from the content
		numbering = new Style(numberingStyle);
		// Only bullets of unordered lists get a vertical offset.
		if (numberingStyle == StyleType.UNORDERED_LIST1_N
				|| numberingStyle == StyleType.UNORDERED_LIST2_N
				|| numberingStyle == StyleType.UNORDERED_LIST3_N)
		{

			// Calculate a vertical alignment from half the difference
			// between the content's font size and the numbering font size
			if ((fontSize = contentStyle.getProperty(PropertyType.FONT_SIZE)) == null)
				contentFontSize = theme.getStyleByType(StyleType.GENERAL).getDoubleValue(PropertyType.FONT_SIZE);
			else
			{

				// Get the size, but check if it is in EMs
				contentFontSize = fontSize.getDoubleValue();
				// A content size in ems is relative to the GENERAL font size.
				if (fontSize.isEm())
					contentFontSize *= theme.getStyleByType(StyleType.GENERAL).getDoubleValue(PropertyType.FONT_SIZE);
			}
			if ((fontSize = contentStyle.getProperty(PropertyType.NUMBERING_FONT_SIZE)) == null)
				numberOffset = 0.0;
			else
			{

				// Get the size, but check if it is in EMs
				numberFontSize = fontSize.getDoubleValue();
				// A numbering size in ems is relative to the content size, not the GENERAL size.
				if (fontSize.isEm())
					numberFontSize *= contentFontSize;

				// Calculate the height difference, less one point when non-zero
				numberOffset = (contentFontSize - numberFontSize) / 2.0;
				// Content 12pt with numbering 0.5em gives (12 - 6) / 2 = 3, less one, so "2.0pt".
				// A larger number gives a negative offset: content 10pt and numbering 14pt gives
				// -3.0pt.
				if (numberOffset != 0.0)
					numberOffset -= 1.0;
			}

			// Set the vertical position in points
			numbering.putProperty(new StyleProperty(PropertyType.VERTICAL_ALIGN, numberOffset + "pt"));
		}

		// Copy the font styles over
		for (PropertyType property
				: new PropertyType[]
				{ PropertyType.COLOR, PropertyType.FONT_FAMILY, PropertyType.FONT_SIZE, PropertyType.FONT_STYLE })
		{

			// Make use of the numbering override if specified by the designer
			if (contentStyle.hasProperty(PropertyType.valueOf("NUMBERING_" + property)))
				numbering.setValue(property, contentStyle.getProperty(PropertyType.valueOf("NUMBERING_" + property)).getValue());
			else
			{

				// Without an override the number keeps the content font size
				if (property == PropertyType.FONT_SIZE)
					numbering.setValue(PropertyType.FONT_SIZE, "1em");
				else
					numbering.putProperty(contentStyle.getProperty(property));
			}
		}

		// Copy the block properties
		numbering.putProperty(contentStyle.getProperty(PropertyType.NUMBERING_POSITION));
		numbering.putProperty(contentStyle.getProperty(PropertyType.NUMBERING_ALIGNMENT));
		numbering.putProperty(contentStyle.getProperty(PropertyType.NUMBERING_TEXT_INDENT));

		// Add the numbering style to the theme
		theme.putStyle(numbering);
		return numbering;
	}

}
