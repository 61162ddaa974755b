package com.zensario.pdf.syntax.document;

import com.zensario.pdf.PageArea;
import com.zensario.pdf.PdfWriter;
import com.zensario.pdf.syntax.objects.DocumentInfo;
import com.zensario.util.AppEnvironment;

import java.io.IOException;

/**
 * PDF file: header, document body, cross-reference table and trailer.
 * <blockquote><i>Layout</i><pre><code>
 * %PDF-1.4
 * % binary marker
 * 1 0 obj
 * &lt;&lt; /Type /Catalog /Pages 2 0 R &gt;&gt;
 * endobj
 * ...
 * xref
 * ...
 * trailer
 * ...
 * startxref
 * 1234
 * %%EOF
 * </code></pre></blockquote>
 */
public final class PdfFile
{
	/**
	 * File identifier, written twice in the trailer /ID entry.
	 */
	private String fileId;


	private PdfHeader header;

	private Document2 document;
	private XrefTable xrefTable;
	private Trailer trailer;


	/**
	 * Constructor for empty document and given page area.
	 */
	public PdfFile( PageArea pageArea )
	{
		// Wrapped in angle brackets as a PDF hex string; the same value fills both /ID slots.
		fileId = "<" + AppEnvironment.randomHexToken() + ">";
		header = new PdfHeader();

		// The document must exist before the trailer, which needs its catalog for /Root.
		document = new Document2( this, pageArea );

		xrefTable = new XrefTable();
		trailer = new Trailer( fileId, document.getCatalog() );
	}


	public final String getFileId()
	{
		return fileId;
	}


	/**
	 * Call before write; the info dictionary is only written if it is set by then.
	 */
	public final void addInfo( String title, String description, String keywords, String author )
	{
		trailer.setInfo( new DocumentInfo( document, title, description, keywords, author ) );
	}


	public final Document2 getDocument()
	{
		return document;
	}


	/**
	 * Add a cross-reference entry for the object at the given offset.
	 */
	public final void addXrefEntry( long offset )
	{
		xrefTable.addEntry( offset );
	}


	public final void write( PdfWriter writer ) throws IOException
	{
		header.writeHeader( writer );

		// Objects must be written before the xref table, because writing them records the entry
		// offsets.
		document.writeObjects( writer );
		// Taken before the table is written, so startxref points at the "xref" keyword.
		int xrefOffset = writer.getPosition();
		xrefTable.write( writer );

		trailer.setXrefOffset( xrefOffset );
		// Size is set only at write time so it counts every object added, plus the free entry.
		trailer.setSize( document.nextObjectNumber() );
		trailer.write( writer );
	}
}
