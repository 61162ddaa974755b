package com.zensario.pdf.syntax.pages;

import com.zensario.pdf.PageArea;
import com.zensario.pdf.PdfWriter;
import com.zensario.pdf.syntax.document.Document2;
import com.zensario.pdf.syntax.objects.PdfArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * PDF page tree node holding pages and nested page trees.
 *
 * @see #countPages()
 */
final class PageTree extends Page
{
	/**
	 * Maximum number of kids per page tree.
	 */
	private static final int MAX_KIDS = 10;

	/**
	 * Holds pages and nested page trees in the order added.
	 */
	private List kids = new ArrayList();


	PageTree( Document2 document, PageTree pageTree )
	{
		this( document, pageTree, null );
	}


	/**
	 * Constructor for page trees; the root page tree has no parent and gives the media box.
	 *
	 * @param pageTree parent page tree, or null for the root.
	 * @param pageArea page area for the media box, or null.
	 */
	PageTree( Document2 document, PageTree pageTree, PageArea pageArea )
	{
		super( document );

		put( "/Type", "/Pages" );

		if ( pageTree != null )
		{
			put( "/Parent", pageTree );
			pageTree.addKid( this );
		}

		if ( pageArea != null )
		{
			put( "/MediaBox", pageArea.getDimensions() );
		}
	}


	/**
	 * Count pages contained in this page tree, including nested trees.
	 */
	@Override
	final int countPages()
	{
		int size = 0;

		// count pages
		for ( Iterator iterator = kids.iterator(); iterator.hasNext(); )
		{
			Page page = (Page) iterator.next();
			// Nested trees add their own totals; a page adds one.
			size += page.countPages();
		}

		return size;
	}


	/**
	 * Returns true when the tree holds the maximum number of kids.
	 */
	final boolean getContents()
	{
		// True when the tree holds MAX_KIDS (10) or more kids; Catalog then starts a new tree.
		return kids.size() >= MAX_KIDS;
	}


	final void addKid( Page page )
	{
		kids.add( page );
	}


	@Override
	public final void write( PdfWriter output ) throws IOException
	{
		// /Kids and /Count are computed at write time, so kids added after creation are included.
		put( "/Kids", new PdfArray( kids.toArray() ) );
		put( "/Count", countPages() );

		super.write( output );
	}
}
