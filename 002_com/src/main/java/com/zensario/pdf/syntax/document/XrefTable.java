package com.zensario.pdf.syntax.document;

import com.zensario.pdf.PdfWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Cross-reference table, with one entry per indirect object.
 * <blockquote><i>Example</i><pre><code>
 * xref
 * 0 10
 * 0000000000 65535 f
 * 0000000016 00000 n
 * ...
 * </code></pre></blockquote>
 * <p/>There is a hard-coded entry for the head of the free list.
 *
 * @see Document2#writeObjects(com.zensario.pdf.PdfWriter)
 */
final class XrefTable
{
	private List entries = new ArrayList();


	XrefTable()
	{
		// Fixed free entry for object 0, so the table holds one entry more than there are objects.
		// That matches /Size.
		entries.add( new XrefEntry( 0 ) );
	}


	/**
	 * Add an entry for the object at the given offset.
	 */
	final void addEntry( long offset )
	{
		entries.add( new XrefEntry( offset ) );
	}


	final void write( PdfWriter writer ) throws IOException
	{
		writer.writeLine( "xref" );
		// One subsection starting at object 0 and covering every entry.
		writer.writeLine( "0 " + entries.size() );

		for ( Iterator i = entries.iterator(); i.hasNext(); )
		{
			XrefEntry xrefEntry = (XrefEntry) i.next();
			writer.writeString( xrefEntry.toString() );
		}
	}
}
