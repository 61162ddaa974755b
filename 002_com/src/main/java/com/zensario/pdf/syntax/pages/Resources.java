/*
 * Holds a page's resource dictionary, starting with /ProcSet; the /Font and /XObject
 * subdictionaries are created and attached on first registration, so pages without text or images
 * carry neither.
 */
package com.zensario.pdf.syntax.pages;

import com.zensario.pdf.PdfUtils;
import com.zensario.pdf.syntax.font.Font2;
import com.zensario.pdf.syntax.objects.PdfDictionary;
import com.zensario.pdf.syntax.objects.PdfImage;

/**
 * Page resources dictionary of fonts and XObjects.
 */
final class Resources extends PdfDictionary
{
	private PdfDictionary fonts;

	private PdfDictionary xObjects;


	Resources()
	{
		put( "/ProcSet", PdfUtils.PROC_SETS );
	}


	/**
	 * Register font in page resources.
	 */
	final void addFont( Font2 font )
	{
		if ( fonts == null )
		{
			fonts = new PdfDictionary();
			put( "/Font", fonts );
		}

		String fontName = font.getResourceName();
		// Keyed by resource name, the same name TextObject writes in its Tf operator, so the
		// content stream can find the font.
		fonts.put( fontName, font );
	}


	final void addXObject( PdfImage image )
	{
		if ( xObjects == null )
		{
			xObjects = new PdfDictionary();
			put( "/XObject", xObjects );
		}

		String name = image.getName();
		xObjects.put( name, image );
	}
}
