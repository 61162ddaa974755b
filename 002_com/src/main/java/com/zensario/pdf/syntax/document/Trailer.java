/*
 * Builds the trailer dictionary with the file identifier in both /ID slots and the catalog as
 * /Root; PdfFile adds /Info, /Size and the xref offset later. write emits the dictionary,
 * startxref with the stored offset, then the end-of-file marker, so setXrefOffset and setSize must
 * be called before write.
 */
package com.zensario.pdf.syntax.document;

import com.zensario.pdf.PdfWriter;
import com.zensario.pdf.syntax.pages.Catalog;
import com.zensario.pdf.syntax.objects.DocumentInfo;
import com.zensario.pdf.syntax.objects.PdfArray;
import com.zensario.pdf.syntax.objects.PdfDictionary;

import java.io.IOException;

/**
 * <blockquote>
 * 	<pre><code>
 * trailer
 * &lt;&lt;
 * /Size 8
 * /Root 1 0 R
 * &gt;&gt;
 * startxref
 * 1234
 * %%EOF
 *      </code></pre>
 * </blockquote>
 */
final class Trailer
{
	private PdfDictionary dictionary;
	private int xrefOffset;


	Trailer( String fileId, Catalog catalog )
	{
		dictionary = new PdfDictionary();
		dictionary.put( "/ID", new PdfArray( fileId, fileId ) );
		dictionary.put( "/Root", catalog );
	}


	final void setInfo( DocumentInfo documentInfo )
	{
		dictionary.put( "/Info", documentInfo );
	}


	final void setXrefOffset( int xrefOffset )
	{
		this.xrefOffset = xrefOffset + 1;
	}


	/**
	 * Size comes from nextObjectNumber, one more than the indirect object count, which also counts
	 * free entry zero.
	 */
	final void setSize( int size )
	{
		dictionary.put( "/Size", size );
	}


	final void write( PdfWriter writer ) throws IOException
	{
		writer.writeLine( "trailer" );
		writer.writeLine( dictionary.toString() );

		writer.writeLine( "startxref" );
		writer.writeInt( xrefOffset );
		writer.writeString( "%%EOF" );
	}
}
