/*
 * Names the fourteen standard Type 1 fonts and maps between the constants and their PostScript
 * names. getName derives each name from the constant once and caches it. isStandardName,
 * forNameAndStyle and the family tests all compare or inspect that name, so a change to the naming
 * rule changes every lookup. forNameAndStyle turns a base name plus a style word into the matching
 * bold or italic variant of the Times, Helvetica or Courier family, and Symbol and ZapfDingbats
 * never change with style.
 */
package com.zensario.pdf.syntax.font.simple;

import org.apache.commons.lang3.StringUtils;

public enum AdobeStandardFont
{
	TIMES_ROMAN,
	TIMES_ITALIC,
	TIMES_BOLD,
	TIMES_BOLD_ITALIC,
	HELVETICA,
	HELVETICA_OBLIQUE,
	HELVETICA_BOLD,
	HELVETICA_BOLD_OBLIQUE,
	COURIER,
	COURIER_OBLIQUE,
	COURIER_BOLD,
	COURIER_BOLD_OBLIQUE,
	SYMBOL,
	ZAPFDINGBATS;

	/**
	 * Cache for getName, null until its first call.
	 */
	private String name;

	public static AdobeStandardFont[] commonFonts()
	{
		// A new array on each call, so callers may change it.
		return new AdobeStandardFont[]{
				TIMES_ROMAN, HELVETICA, COURIER};
	}

	public static boolean isStandardName(String fontName)
	{
		// Null is reported as non-standard rather than failing, unlike the other lookups, which
		// call equals on fontName.
		if (fontName == null)
		{
			return false;
		}

		for (AdobeStandardFont standardFont : values())
		{
			if (fontName.equals(standardFont.getName()))
			{
				return true;
			}
		}
		return false;
	}

	private static AdobeStandardFont fromName(String fontName)
	{
		for (AdobeStandardFont standardFont : values())
		{
			if (fontName.equals(standardFont.getName()))
			{
				return standardFont;
			}
		}

		throw new IllegalArgumentException("unsupported_adobe_standard_font " + fontName);
	}

	/**
	 * Example: ("Helvetica", "bold") gives HELVETICA_BOLD. The style picks the variant from the
	 * family alone, so ("Times-Bold", "italic") gives TIMES_ITALIC, not bold italic. A style word
	 * other than the four handled returns the named font unchanged, and a name that is no standard
	 * name throws IllegalArgumentException.
	 */
	public static AdobeStandardFont forNameAndStyle(String fontName, String str)
	{
		for (AdobeStandardFont standardFont : values())
		{
			if (fontName.equals(standardFont.getName()))
			{
				// Symbol and ZapfDingbats have no styled variants, so they return here whatever
				// the style.
				if (StringUtils.isEmpty(str) || str.equals("normal") || !standardFont.usesTextEncoding())
				{
					return standardFont;
				}
				else if (str.equals("bold_italic"))
				{
					if (standardFont.isTimes())
					{
						return TIMES_BOLD_ITALIC;
					}
					else if (standardFont.isHelvetica())
					{
						return HELVETICA_BOLD_OBLIQUE;
					}
					else if (standardFont.isCourier())
					{
						return COURIER_BOLD_OBLIQUE;
					}
				}
				else if (str.equals("bold"))
				{
					if (standardFont.isTimes())
					{
						return TIMES_BOLD;
					}
					else if (standardFont.isHelvetica())
					{
						return HELVETICA_BOLD;
					}
					else if (standardFont.isCourier())
					{
						return COURIER_BOLD;
					}
				}
				else if (str.equals("italic"))
				{
					if (standardFont.isTimes())
					{
						return TIMES_ITALIC;
					}
					else if (standardFont.isHelvetica())
					{
						return HELVETICA_OBLIQUE;
					}
					else if (standardFont.isCourier())
					{
						return COURIER_OBLIQUE;
					}
				}
				return standardFont;
			}
		}

		throw new IllegalArgumentException("unsupported_adobe_standard_font " + fontName);
	}

	public final String getName()
	{
		if (name == null)
		{
			// ZAPFDINGBATS is one underscore-free word with an inner capital, which the
			// split-and-capitalize rule below would turn into "Zapfdingbats".
			if (this == ZAPFDINGBATS)
			{
				name = "ZapfDingbats";
			}
			else
			{
				StringBuilder nameBuilder = new StringBuilder();
				int i = 0;
				for (String part : toString().split("_"))
				{
					// Only the first two parts get a dash before them, and the first has none
					// because the builder is still empty. HELVETICA_BOLD_OBLIQUE yields
					// "Helvetica", then "-Bold", then "Oblique", giving "Helvetica-BoldOblique";
					// TIMES_ROMAN gives "Times-Roman".
					if (i++ < 2 && nameBuilder.length() > 0)
					{
						nameBuilder.append("-");
					}
					nameBuilder.append(StringUtils.capitalize(part.toLowerCase()));
				}
				name = nameBuilder.toString();
			}
		}
		return name;
	}

	private String computeName()
	{
		if (this == ZAPFDINGBATS)
		{
			return "ZapfDingbats";
		}
		else
		{
			StringBuilder nameBuilder = new StringBuilder();
			int i = 0;
			for (String part : toString().split("_"))
			{
				if (i++ < 2 && nameBuilder.length() > 0)
				{
					nameBuilder.append("-");
				}
				nameBuilder.append(StringUtils.capitalize(part.toLowerCase()));
			}
			return nameBuilder.toString();
		}
	}

	/**
	 * The family is read from the name's first letter: T, H or C. Symbol and ZapfDingbats match
	 * none of them.
	 */
	private boolean isTimes()
	{
		return getName().startsWith("T");
	}

	private boolean isHelvetica()
	{
		return getName().startsWith("H");
	}

	private boolean isCourier()
	{
		return getName().startsWith("C");
	}

	public static AdobeStandardFont[] getNormals()
	{
		return commonFonts();
	}

	public static boolean include(String fontName)
	{
		return isStandardName(fontName);
	}

	public static AdobeStandardFont find(String fontName, String style)
	{
		return forNameAndStyle(fontName, style);
	}

	public final boolean usesTextEncoding()
	{
		// False only for SYMBOL and ZAPFDINGBATS, which StandardType1Font leaves in their built-in
		// encoding instead of WinAnsiEncoding.
		return !(this == SYMBOL || this == ZAPFDINGBATS);
	}

}
