package com.zensario.pdf.syntax.pages;

import com.zensario.pdf.PageArea;
import com.zensario.pdf.syntax.document.Document2;
import com.zensario.pdf.syntax.objects.IndirectObject;
import com.zensario.pdf.syntax.outline.OutlineItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Produces a PDF catalog object (document root). List of pages accessible in document order.
 * <blockquote><i>Minimal (one page)</i><pre><code>
 * 1 0 obj  % entry point
 * &lt;&lt;
 * /Type /Catalog
 * /Pages 2 0 R
 * &gt;&gt;
 * endobj
 *
 * 2 0 obj
 * &lt;&lt;
 * /Type /Pages
 * /Kids [3 0 R]
 * /Count 1
 * &gt;&gt;
 * endobj
 * ...
 * </code></pre></blockquote>
 * Pages are added to page trees below the root page tree; a new page tree is started when the current one is full.
 */
public final class Catalog extends IndirectObject
{
	private PageTree rootPages;

	private PageTree currentTree;

	private List pageList = new ArrayList();


	/**
	 * Current page context.
	 * Last page added; non-null after first call to addPage().
	 */
	private Page currentPage;

	private OutlineItem outlines;


	/**
	 * Create the catalog with the root page tree and the first page tree below it.
	 */

	public Catalog( Document2 document, PageArea pageArea )
	{
		super( document );
		put( "/Type", "/Catalog" );

		// The root tree has no parent and carries the media box that pages inherit.
		rootPages = new PageTree( document, null, pageArea );
		put( "/Pages", rootPages );

		// Pages never go directly under the root; they go into trees below it, starting with this
		// one.
		currentTree = new PageTree( document, rootPages );
	}


	/**
	 * Get the list of pages in document order.
	 */
	public final List checkObjectNumber()
	{
		return pageList;
	}


	/**
	 * Get current page context from catalog.
	 */
	public final Page getCurrentPage()
	{
		return currentPage;
	}


	/**
	 * Add a page to the current tree, starting a new page tree below the root when the current one is full.
	 *
	 * @return fresh page registered as last in page list.
	 */
	public final Page addPage()
	{
		// A full tree (see PageTree.getContents) is left as it is, and a new tree is added under
		// the root, so the root grows one level wide.
		if ( currentTree.getContents() )
		{
			currentTree = new PageTree( getWriter(), rootPages );
		}

		// Page numbers start at 1: the first page gets list size 0 plus 1.
		Page page = new Page( getWriter(), currentTree, pageList.size() + 1 );

		pageList.add( page );
		// Links the previous page to this one, so pages form a forward chain in the order added.
		if ( currentPage != null )
		{
			currentPage.setParent( page );
		}
		currentPage = page;

		return page;
	}


	/**
	 * Get outlines from root of document, created on first use.
	 */
	public final OutlineItem getOutlines()
	{
		if ( outlines == null )
		{
			outlines = new OutlineItem( getWriter() );
			put( "/Outlines", outlines );
			// Viewers open with the outline panel shown once outlines exist.
			put( "/PageMode", "/UseOutlines" );
		}

		return outlines;
	}


	/**
	 * Enable page labels. Uses Roman numerals to start and restarts with plain numbers.
	 *
	 * @param pageCount page number at which plain numbers start.
	 */
	public final void enablePageLabels( int pageCount )
	{
		// Zero or a negative count leaves page labels off, and pages show plain numbers.
		if ( pageCount > 0 )
		{
			pageLabels = new PageLabels( pageCount );
			put( "/PageLabels", pageLabels );
		}
	}

	private PageLabels pageLabels;


	/**
	 * Format the displayed label of a page, using page labels when enabled.
	 *
	 * @param page page for which name is being generated.
	 */
	public final String formatPageNumber( Page page )
	{
		// Without labels, English grouping gives e.g. page 1234 as "1,234".
		return ( pageLabels == null ) ? String.format( Locale.ENGLISH, "%,d", page.checkObjectNumber() ) :
				pageLabels.formatLabel( page );
	}
}
