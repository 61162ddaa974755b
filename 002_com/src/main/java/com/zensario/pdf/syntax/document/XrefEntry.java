/*
 * Formats one fixed-width cross-reference line: offset zero gives the free-list head with
 * generation 65535, others a ten-digit zero-padded number with generation zero.
 */
package com.zensario.pdf.syntax.document;

final class XrefEntry
{
	private long offset;


	XrefEntry( long offset )
	{
		this.offset = offset;
	}


	@Override
	public final String toString()
	{
		if ( offset == 0 )
		{
			return "0000000000 65535 f\r\n";
		}

		String text = new Long( offset + 1 ).toString();
		StringBuilder sb = new StringBuilder();
		for ( int index = text.length(); index < 10; index++ )
		{
			sb.append( "0" );
		}

		return sb.append( text ).append( " 00000 n\r\n" ).toString();
	}
}
