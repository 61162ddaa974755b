package com.zensario.pdf.syntax.document;

import com.zensario.pdf.PageArea;
import com.zensario.pdf.PdfWriter;
import com.zensario.pdf.syntax.pages.Catalog;
import com.zensario.pdf.syntax.pages.Page;
import com.zensario.pdf.syntax.objects.IndirectObject;
import com.zensario.pdf.syntax.outline.Destination;
import com.zensario.pdf.syntax.outline.NamedDestinations;
import com.zensario.pdf.syntax.outline.OutlineItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * PDF document body: catalog, named destinations and the list of indirect objects.
 */
public final class Document2
{
	private PdfFile writer;

	/**
	 * Document catalog (root).
	 */
	private Catalog catalog;

	/**
	 * Indirect objects in output order; object number is index plus one.
	 */
	private List objects = new ArrayList();

	private NamedDestinations destinations;

	private boolean closed;


	/**
	 * Date and time of creation of the PDF document.
	 */
	private Calendar creationDate = new GregorianCalendar();


	/**
	 * Number of object written to output so far for calculation of percentage done.
	 *
	 * @see #getProgress()
	 */
	private int writtenObjects;


	public Document2()
	{
	}


	/**
	 * Create document with catalog and named destinations.
	 */
	Document2( PdfFile writer, PageArea pageArea )
	{
		this.writer = writer;
		catalog = new Catalog( this, pageArea );

		destinations = new NamedDestinations();
	}


	public final boolean isClosed()
	{
		return closed;
	}


	public final void close()
	{
		closed = true;
	}


	/**
	 * Get creation date.
	 *
	 * @return creationDate
	 */
	public final Calendar getCreationDate()
	{
		return creationDate;
	}


	/**
	 * Look up a destination by name.
	 */
	public final Destination getDestination( String name )
	{
		return destinations.find( name );
	}


	/**
	 * Register a destination by name.
	 */
	public final void setDestination( String key, Destination dest )
	{
		destinations.register( key, dest );
	}


	final Catalog getCatalog()
	{
		return catalog;
	}


	/**
	 * Add page as last to current tree.
	 */
	public final Page addPage()
	{
		return catalog.addPage();
	}


	/**
	 * Get the last page added.
	 */
	public final Page getCurrentPage()
	{
		return catalog.getCurrentPage();
	}


	/**
	 * Get page references as list.
	 */
	public final List getPages()
	{
		return catalog.checkObjectNumber();
	}


	/**
	 * Count pages, which are in a list, not a page tree.
	 */
	public final int getPageCount()
	{
		// Counts the flat page list, so nested trees are not walked.
		return getPages().size();
	}


	/**
	 * Get the displayed page label.
	 */
	public final String getPageLabel( Page page )
	{
		return catalog.formatPageNumber( page );
	}


	/**
	 * Get the document outlines.
	 */
	public final OutlineItem getOutlines()
	{
		return catalog.getOutlines();
	}


	/**
	 * Add item to list of indirect objects.
	 *
	 * @return object number of the added item.
	 */
	public final int addObject( IndirectObject indirectObject )
	{
		// The number is taken before adding: with 3 objects held, the new one gets 4.
		int objectNumber = nextObjectNumber();

		objects.add( indirectObject );

		return objectNumber;
	}


	/**
	 * Enable page labels, with Roman numerals before the given page number.
	 *
	 * @param start page number at which plain numbers start.
	 */
	public final void setPageLabelsStart( int start )
	{
		catalog.enablePageLabels( start );
	}


	/**
	 * Iterate flat list in stable order and write each object in turn.
	 *
	 * @param writer output to write to.
	 * @throws IOException if error writing to output.
	 */
	final void writeObjects( PdfWriter writer ) throws IOException
	{
		for ( Iterator iterator = objects.iterator(); iterator.hasNext(); )
		{
			IndirectObject indirectObject = (IndirectObject) iterator.next();
			// The offset is recorded just before each object is written, in list order, so xref
			// entry n matches object n.
			this.writer.addXrefEntry( writer.getPosition() );

			indirectObject.write( writer );
			writtenObjects++;
		}
	}


	/**
	 * Get progress of object writing, scaled to at most 80.
	 */
	public final int getProgress()
	{
		// The denominator is always at least 1. Integer division keeps the result below 80; e.g. 9
		// of 9 objects written gives 80 * 9 / 10 = 72.
		return 80 * writtenObjects / nextObjectNumber();
	}


	final int nextObjectNumber()
	{
		return objects.size() + 1;
	}
}
