/*
 * A PDF font object for one of the standard fonts, which needs no embedded font program. The
 * constructor writes the font dictionary entries and loads the metrics, which then answer the
 * width, encoding and vertical metric queries. Widths from the metrics are in thousandths of the
 * font size.
 */
package com.zensario.pdf.syntax.font.simple;

import com.zensario.pdf.PdfUtils;
import com.zensario.pdf.syntax.writer.PdfDocument;
import com.zensario.pdf.syntax.font.Font2;

import java.io.UnsupportedEncodingException;

public class StandardType1Font extends Font2
{
	private AdobeStandardFont standardFont;
	private AfmMetrics metrics;

	public StandardType1Font(
			PdfDocument document, String key,
			AdobeStandardFont standardFont)
	{
		super(document, key);
		this.standardFont = standardFont;
		this.metrics = new AfmMetrics(standardFont);
		setEntry("/Type", "/Font");
		setEntry("/Subtype", "/Type1");
		setEntry("/BaseFont", "/" + standardFont.getName());
		// Text fonts are declared as WinAnsiEncoding, matching the Windows-1252 bytes that encode
		// produces; Symbol and ZapfDingbats keep their built-in encoding.
		if (standardFont.usesTextEncoding())
		{
			setEntry("/Encoding", "/WinAnsiEncoding");
		}
	}

	public final String getFontName()
	{
		return standardFont.getName();
	}

	public final AdobeStandardFont getStandardFont()
	{
		return standardFont;
	}

	public final AdobeStandardFont getType()
	{
		return standardFont;
	}

	@Override
	public final boolean canEncode(char c)
	{
		// The char is used as the glyph list code, so only characters whose glyph appears in the
		// metrics file count.
		return metrics.hasWidth(c);
	}

	@Override
	public final float getStringWidth(String str, float fontSize)
	{
		// Sums the integer widths first and scales once. Example: widths 667 and 556 at size 12
		// give 1223 * 0.001 * 12 = 14.676.
		int totalWidth = 0;
		for (int i = 0, l = str.length(); i < l; i++)
		{
			totalWidth += metrics.getWidth(str.charAt(i));
		}
		return totalWidth * 0.001f * fontSize;
	}

	@Override
	public final float getCharWidth(char c, float fontSize)
	{
		return metrics.getWidth(c) * 0.001f * fontSize;
	}

	@Override
	public final byte[] encode(String str)
	{
		try
		{
			if (!standardFont.usesTextEncoding())
			{
				// Symbol and ZapfDingbats keep their built-in encoding, so a character that
				// canEncode accepts takes its glyph's code from the metrics; any other character
				// takes its Windows-1252 byte.
				byte[] bytes = new byte[str.length()];
				for (int i = 0; i < bytes.length; i++)
				{
					char c = str.charAt(i);
					// The cast keeps the low eight bits of the metric code.
					bytes[i] = canEncode(c) ? (byte) metrics.getCharCode(c) : String.valueOf(c).getBytes("Cp1252")[0];
				}
				return PdfUtils.escapePdfBytes(bytes);
			}
			// Java's getBytes replaces a character that Windows-1252 cannot represent with '?',
			// one byte per char.
			return PdfUtils.escapePdfBytes(str.getBytes("Cp1252"));
		}
		catch (UnsupportedEncodingException uex)
		{
			throw new RuntimeException(uex);
		}
	}

	@Override
	public final int getAscent()
	{
		return metrics.getAscender();
	}

	@Override
	public final int getDescent()
	{
		return metrics.getDescender();
	}

	@Override
	public final int getCapHeight()
	{
		return metrics.getCapHeight();
	}

}
