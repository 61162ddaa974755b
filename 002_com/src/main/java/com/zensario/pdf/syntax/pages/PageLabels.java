package com.zensario.pdf.syntax.pages;

import com.zensario.pdf.syntax.objects.PdfArray;
import com.zensario.pdf.syntax.objects.PdfDictionary;
import com.zensario.theme.context.RomanNumerals;

import java.util.Locale;

/**
 * Page labels: lower-case Roman numerals for the first pages, then decimal numbers restarting from 1.
 * <blockquote><i>Number tree</i><pre><code>
 * &lt;&lt;
 * /Nums [ 0 &lt;&lt; /S /r &gt;&gt; 4 &lt;&lt; /S /D &gt;&gt; ]
 * &gt;&gt;
 * </code></pre></blockquote>
 */
final class PageLabels extends PdfDictionary
{
	private PdfArray numberTree;

	/**
	 * Page number at which decimal numbering starts.
	 */
	private int pageCount;


	PageLabels( int pageCount )
	{
		this.pageCount = pageCount;

		numberTree = new PdfArray();
		put( "/Nums", numberTree );

		// The number tree keys are zero-based page indexes, while page numbers start at 1.
		addRange( pageCount );
	}


	/**
	 * Roman numerals for the first pages, then decimal numbers.
	 */
	private void addRange( int pageCount )
	{
		// With pageCount 1 there are no Roman pages, and index 0 starts the decimal range.
		if ( pageCount > 1 )
		{
			numberTree.add( "0" );

			PdfDictionary roman = new PdfDictionary();
			roman.put( "/S", "/r" );    // PDF names not escaped/encoded

			numberTree.add( roman );
		}
		// Index pageCount - 1 is page pageCount, where decimals restart at 1. With pageCount 5:
		// pages 1 to 4 are i to iv, and page 5 is "1".
		numberTree.add( pageCount - 1 );

		PdfDictionary digits = new PdfDictionary();
		digits.put( "/S", "/D" );

		numberTree.add( digits );
	}


	/**
	 * Format the label of a page: Roman numerals before the decimal range, else decimal numbers.
	 */
	public final String formatLabel( Page page )
	{
		int pageNumber = page.checkObjectNumber();
		// Must agree with the number tree above, so pages before pageCount get Roman numerals.
		if ( pageNumber < pageCount )
		{
			return RomanNumerals.toRoman( pageNumber ).toLowerCase( Locale.ENGLISH );
		}

		// Gives page pageCount the label 1; e.g. pageCount 5 and page 7 gives "3".
		return String.format( Locale.ENGLISH, "%,d", page.checkObjectNumber() - pageCount + 1 );
	}
}
