package com.zensario.pdf.syntax.document;

import com.zensario.pdf.PdfWriter;

import java.io.IOException;

final class PdfHeader
{
	/**
	 * Write the PDF version header, followed by a comment line of bytes above 127 marking the file as binary.
	 *
	 * @param writer output to write to.
	 */
	static void writeHeader( PdfWriter writer ) throws IOException
	{
		// The version line must come first, since readers look for it at the start of the file.
		writer.writeLine( "%PDF-1.4" );
		writer.writeLine( "%\u00e2\u00e3\u00cf\u00d3" );
	}
}
