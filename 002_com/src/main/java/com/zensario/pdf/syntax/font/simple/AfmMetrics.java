/*
 * Reads a font's metrics file once, in the constructor, from the classpath beside this class,
 * named after the font's getName plus ".afm". Header values fill the ascender, descender,
 * underline and cap-height fields. Each character metric line fills two maps keyed by the code
 * GlyphList gives the glyph's name: the advance width, and the code in the font's own encoding.
 * StandardType1Font looks both maps up by char.
 */
package com.zensario.pdf.syntax.font.simple;

import com.zensario.util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public final class AfmMetrics
{
	/**
	 * Width, in thousandths of the font size, that getWidth gives a code with no metric line.
	 */
	private static final int DEFAULT_WIDTH = 500;
	/**
	 * Static, so the glyph list file is read once per class load and shared by every font's
	 * metrics.
	 */
	private static final GlyphList glyphList = new GlyphList();

	private AdobeStandardFont font;
	private Map<Integer, Integer> widths = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> charCodes = new HashMap<Integer, Integer>();
	private int ascender;
	private int descender;
	private int underlinePosition;
	private int capHeight;

	public AfmMetrics(AdobeStandardFont font)
	{
		this.font = font;
		loadMetrics();
	}

	public final int getAscender()
	{
		return ascender;
	}

	public final int getDescender()
	{
		return descender;
	}

	public final int getUnderlinePosition()
	{
		return underlinePosition;
	}

	public final int getCapHeight()
	{
		return capHeight;
	}

	public final boolean hasWidth(int code)
	{
		return widths.containsKey(code);
	}

	public final int getWidth(int code)
	{
		// A code absent from the file gets DEFAULT_WIDTH rather than zero, so unknown characters
		// still take up space when measured.
		Integer width = widths.get(code);
		if (width == null)
		{
			return DEFAULT_WIDTH;
		}
		else
		{
			return width;
		}
	}

	/**
	 * The code of the glyph in the font's built-in encoding, for a character that hasWidth accepts.
	 */
	public final int getCharCode(int code)
	{
		return charCodes.get(code);
	}

	private void loadMetrics()
	{
		BufferedReader reader = null;
		try
		{
			InputStream stream = getClass().getResourceAsStream(font.getName() + ".afm");
			reader = new BufferedReader(new InputStreamReader(stream));
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				if (line.startsWith("Ascender"))
				{
					ascender = parseIntValue(line);
				}
				else if (line.startsWith("Descender"))
				{
					descender = parseIntValue(line);
				}
				else if (line.startsWith("UnderlinePosition"))
				{
					underlinePosition = parseIntValue(line);
				}
				else if (line.startsWith("CapHeight"))
				{
					capHeight = parseIntValue(line);
				}
				else if (line.startsWith("StartCharMetrics"))
				{
					// Reads every line up to EndCharMetrics and then breaks out, so header lines
					// after the character metrics are never read.
					while (!(line = reader.readLine()).startsWith("EndCharMetrics"))
					{
						// The metrics files served with the build separate their lines with blank
						// ones.
						if (!line.trim().isEmpty())
						{
							parseCharMetric(line);
						}
					}
					break;
				}
			}
		}
		catch (IOException iox)
		{
			throw new RuntimeException(iox);
		}
		finally
		{
			AppUtils.configHelper.closeAll(reader);
		}
	}

	private BufferedReader openMetricsReader()
	{
		InputStream is = getClass().getResourceAsStream(font.getName() + ".afm");
		return new BufferedReader(new InputStreamReader(is));
	}

	/**
	 * Parses a char metrics line such as:
	 *
	 * C 65 ; WX 667 ; N A ; B 31 0 618 666 ;
	 */
	private void parseCharMetric(String metric)
	{
		// Example: "C 65 ; WX 667 ; N A ; B 31 0 618 666 ;" splits on ';' into fields, and the
		// second word of each is taken: code "65", width "667", name "A". The width and code 65
		// are stored under the glyph list's code for "A". A name the list lacks maps to -1, so
		// such glyphs share one key and the last one read wins.
		String[] parts = metric.split(";");
		int width = Integer.valueOf(extractValue(parts, 1));
		String name = extractValue(parts, 2);
		int code = glyphList.getCode(name);
		widths.put(code, width);
		charCodes.put(code, Integer.valueOf(extractValue(parts, 0)));
	}

	private static String extractValue(String[] parts, int i)
	{
		return parts[i].trim().split(" ")[1].trim();
	}

	private static int parseIntValue(String line)
	{
		// Takes the word after the first space: "Ascender 718" gives 718.
		return new Integer(line.split(" ")[1]);
	}

}
